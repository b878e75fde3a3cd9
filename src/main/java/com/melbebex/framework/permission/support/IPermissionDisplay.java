/*
 * Contract for writing the response when a request to a module is refused as unauthorized or comes
 * without a login; implementations may throw IOException while writing.
 */
package com.melbebex.framework.permission.support;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IPermissionDisplay {

    void displayUnauthorized(HttpServletRequest request, HttpServletResponse response, String module)
            throws IOException;

    void displayNotLogin(HttpServletRequest request, HttpServletResponse response, String module)
            throws IOException;
}
