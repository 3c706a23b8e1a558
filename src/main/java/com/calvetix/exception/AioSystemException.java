/*
 * Concrete AioException that carries only a message, like AioBusinessException.
 */
package com.calvetix.exception;

public class AioSystemException extends AioException {
	
	public AioSystemException(String msg){
		super(msg);
	}

}
