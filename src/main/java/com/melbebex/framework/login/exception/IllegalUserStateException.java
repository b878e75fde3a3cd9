/*
 * Exception type pairing an Integer error code with a message.
 */
package com.melbebex.framework.login.exception;

import com.melbebex.framework.exception.BusinessException;

/**
 * 用户状态异常(身份、账户或人员被删除或禁用)
 */
public class IllegalUserStateException extends BusinessException{

    private Integer errorCode;

    /**
     * Kept here instead of being passed to the superclass; getMessage below returns this field, so
     * it is what any caller or log sees.
     */
    private String message;

    public IllegalUserStateException(Integer errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
