/*
 * Shiro AuthenticationException subtype with no added state, so handlers can tell this failure
 * apart by its type.
 */
package com.melbebex.framework.permission.exception;

import org.apache.shiro.authc.AuthenticationException;

public class AppNotAuthException extends AuthenticationException {

}
