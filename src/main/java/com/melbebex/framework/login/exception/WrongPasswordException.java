package com.melbebex.framework.login.exception;

import com.melbebex.framework.exception.BusinessException;

/**
 * LoginService throws this when Shiro rejects the credentials as incorrect.
 */
public class WrongPasswordException extends BusinessException{
}
