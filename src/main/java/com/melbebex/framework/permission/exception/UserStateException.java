/*
 * Shiro authentication exception that adds an Integer error code to the message.
 */
package com.melbebex.framework.permission.exception;

import org.apache.shiro.authc.AuthenticationException;

/**
 * 用户状态异常; as a Shiro AuthenticationException it leaves subject.login unchanged.
 */
public class UserStateException extends AuthenticationException {

    /**
     * Boxed, so a caller may pass null; the message goes to the Shiro superclass instead.
     */
    private Integer errorCode;

    public UserStateException(Integer errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}
