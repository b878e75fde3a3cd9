/*
 * Handles the not-logged-in case and the unauthorized case the same way, by issuing an HTTP
 * redirect through Shiro's WebUtils.
 */
package com.melbebex.framework.permission.support.impl;

import com.melbebex.framework.permission.support.IPermissionDisplay;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.util.WebUtils;

/**
 * 默认的权限显示: 未登录重定向到登录地址, 无权限重定向到未授权地址
 */
public class DefaultPermissionDisplay implements IPermissionDisplay {

    @Override
    public void displayUnauthorized(HttpServletRequest request, HttpServletResponse response, String module)
            throws IOException {
        // The module argument is used directly as the redirect target, so the caller decides where
        // each case leads.
        WebUtils.issueRedirect(request, response, module);
    }

    @Override
    public void displayNotLogin(HttpServletRequest request, HttpServletResponse response, String module)
            throws IOException {
        WebUtils.issueRedirect(request, response, module);
    }
}
