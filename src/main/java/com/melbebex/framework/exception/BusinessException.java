package com.melbebex.framework.exception;

/**
 * 业务异常
 */
public class BusinessException extends Exception {


}
