package com.melbebex.framework.login.exception;

/**
 * Checked exception, thrown when the WeChat access-token check does not return errcode 0.
 */
public class ThirdPartyNotVerifiedException extends Exception{
}
