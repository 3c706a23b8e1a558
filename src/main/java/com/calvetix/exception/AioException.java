/*
 * Abstract checked base exception; subclasses supply only a message through the protected
 * constructor.
 */
package com.calvetix.exception;

public abstract class AioException extends Exception{

	protected AioException(String msg){
		super(msg);
	}
}
