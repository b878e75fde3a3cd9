/*
 * Unchecked exception for business-rule failures; it carries only a message.
 */
package com.melbebex.framework.log.support;

/**
*@Description: 业务异常
*/
public class BusinessException extends RuntimeException{
	public BusinessException(String message){
		super(message);
	}
}
