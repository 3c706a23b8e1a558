/*
 * Concrete AioException that carries only a message text.
 */
package com.calvetix.exception;

public class AioBusinessException extends AioException  {

	public AioBusinessException(String msg){
		super(msg);
	}
}
