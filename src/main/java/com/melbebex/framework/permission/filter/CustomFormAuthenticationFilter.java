/*
 * Shiro form-login filter that lets a request through when it is an HTTP OPTIONS call or its
 * subject is already authenticated. Shiro calls isAccessAllowed first and calls onAccessDenied
 * only when it returns false. onAccessDenied then has the permission display render the
 * not-logged-in outcome with the configured login URL, and returns false so the filter chain stops
 * there.
 */
package com.melbebex.framework.permission.filter;

import com.melbebex.framework.permission.service.IPermissionService;
import com.melbebex.framework.permission.support.IPermissionDisplay;
import com.melbebex.framework.permission.support.impl.DefaultPermissionDisplay;
import com.melbebex.framework.support.IFrameworkParamsGetter;

import javax.annotation.Resource;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;
import org.apache.shiro.web.servlet.ShiroHttpServletRequest;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class CustomFormAuthenticationFilter extends FormAuthenticationFilter implements InitializingBean,
        ApplicationContextAware {

    private static final Logger LOG = LoggerFactory.getLogger(CustomFormAuthenticationFilter.class);

    @Resource(name = "fwPermissionService")
    private IPermissionService permissionService;

    @Resource(name = "fwWebFrameworkParamsGetter")
    private IFrameworkParamsGetter frameworkParamsGetter;

    private ApplicationContext applicationContext;

    /**
     * Each filter instance creates its own DefaultPermissionDisplay, which decides how the
     * not-logged-in response is written.
     */
    private IPermissionDisplay permissionDisplay = new DefaultPermissionDisplay();

    // 重写方法，已认证或OPTIONS请求时放行
    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        // 对OPTIONS预检请求直接放行
        if (request instanceof ShiroHttpServletRequest) {
            // Only ShiroHttpServletRequest wrappers are checked for OPTIONS; other request types
            // go straight to the authentication test. Letting OPTIONS through keeps CORS preflight
            // requests, which carry no credentials, from being sent to the login page.
            String method = ((ShiroHttpServletRequest) request).getMethod();
            if ("options".equalsIgnoreCase(method)) {
                return true;
            }
        }

        // 获取当前主体
        Subject subject = getSubject(request, response);
        // 判断当前用户是否已经认证过
        boolean authenticated = subject.isAuthenticated();
        // 认证过则直接放行
        if (!authenticated) {
            return false;
        }
        return true;
    }

    // 未认证情况下
    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        // 没有登入，重定向到登入页面
        permissionDisplay.displayNotLogin(WebUtils.toHttp(request), WebUtils.toHttp(response), getLoginUrl());
        // Overriding the superclass method drops its handling of login submissions, so this filter
        // never performs a login itself. Returning false ends the chain after the display call.
        return false;
    }

    public void afterPropertiesSet() throws Exception {
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
