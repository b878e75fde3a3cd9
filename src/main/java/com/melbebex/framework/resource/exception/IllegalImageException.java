/*
 * Checked exception that carries only a message, passed to Exception.
 */
package com.melbebex.framework.resource.exception;

/**
 * 非法图片异常类<br>
 * 
 * 
 */
public class IllegalImageException extends Exception {

	private String message;

	public IllegalImageException(String message) {
		super(message);
	}

}
