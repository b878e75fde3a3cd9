/*
 * Shiro authorization filter for wrapped servlet requests. It first refreshes the session's
 * LoginUser when a newer login version has been stored for that user. It then looks up the
 * permission codes the request path requires and grants access only if the subject holds every one
 * of them. Paths are normalized by replacing each all-digit segment with "*", and a version bump
 * whose user can no longer be loaded logs the subject out. Denials are rendered as not-logged-in
 * or unauthorized, depending on whether the subject has a principal.
 */
package com.melbebex.framework.permission.filter;

import com.melbebex.framework.permission.bo.FWPermissionUserBo;
import com.melbebex.framework.permission.service.ILoginUserVersionService;
import com.melbebex.framework.permission.service.IPermissionService;
import com.melbebex.framework.permission.support.IPermissionDisplay;
import com.melbebex.framework.permission.support.impl.DefaultPermissionDisplay;
import com.melbebex.framework.session.constant.SessionConstant;
import com.melbebex.framework.session.context.SessionContext;
import com.melbebex.framework.session.domain.LoginUser;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authz.AuthorizationFilter;
import org.apache.shiro.web.servlet.ShiroHttpServletRequest;
import org.apache.shiro.web.util.WebUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.util.UrlPathHelper;

public class CustomPermissionsAuthorizationFilter extends AuthorizationFilter implements InitializingBean,
        ApplicationContextAware {

    @Resource(name = "fwPermissionService")
    private IPermissionService permissionService;

    // 找出url中的数字code
    private String pattern = "(?<=/|^)[0-9]+(?=/|$)";

    @Resource(name = "fwLoginUserVersionService")
    private ILoginUserVersionService loginUserVersionService;

    @Resource(name = "fwSessionContext")
    private SessionContext sessionContext;

    private ApplicationContext applicationContext;

    private IPermissionDisplay permissionDisplay = new DefaultPermissionDisplay();

    private UrlPathHelper urlPathHelper = new UrlPathHelper();

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue)
            throws Exception {
        String[] perms = null;
        // Only Shiro-wrapped requests get the version check and the path-based lookup. Other
        // requests fall back to the permissions given in the chain definition.
        if (request instanceof ShiroHttpServletRequest) {
            // 获取最新的登录用户version, 并和现在有的比较，如果过期，重新获取登录用户
            checkLoginUserVersion();
            // The path Spring MVC maps the request by: without the context path, decoded, with
            // ";..." parameters and doubled slashes removed, e.g. "/app/order//12" becomes "/order/12".
            String requestUrl = urlPathHelper.getLookupPathForRequest((ShiroHttpServletRequest) request);
            String path = urlToPermPath(requestUrl);
            // The returned list must not be null because its size is read directly. An empty list
            // leaves perms empty, which permits the request.
            List<String> permissionCodeList = permissionService.getPermissionCodeListByPath(path);
            perms = new String[permissionCodeList.size()];
            for (int i = 0; i < permissionCodeList.size(); i++) {
                perms[i] = permissionCodeList.get(i);
            }
        } else {
            // The cast expects the chain definition to supply a String array; a null or empty
            // array permits the request.
            perms = (String[]) mappedValue;
        }

        Subject subject = getSubject(request, response);
        boolean isPermitted = true;
        // With no required codes, access is granted whoever the subject is, including one with no
        // principal.
        if (perms != null && perms.length > 0) {
            // One code is checked with isPermitted and several with isPermittedAll, so every
            // listed code is required, not just any one of them.
            if (perms.length == 1) {
                if (!subject.isPermitted(perms[0])) {
                    isPermitted = false;
                }
            } else {
                if (!subject.isPermittedAll(perms)) {
                    isPermitted = false;
                }
            }
        }
        return isPermitted;
    }

    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws IOException {
        Subject subject = getSubject(request, response);
        // A missing principal means nobody is logged in, so the client gets the login outcome
        // instead of the unauthorized one.
        if (subject.getPrincipal() == null) {
            permissionDisplay.displayNotLogin(WebUtils.toHttp(request), WebUtils.toHttp(response), getLoginUrl());
        } else {
            permissionDisplay.displayUnauthorized(WebUtils.toHttp(request), WebUtils.toHttp(response),
                    getUnauthorizedUrl());
        }
        return false;
    }

    private String urlToPermPath(String url) {
        return url.replaceAll(pattern, "*");
    }

    private void checkLoginUserVersion() {
        LoginUser loginUser = sessionContext.getLoginUser();
        // With no logged-in user in the session the whole check is skipped.
        if (loginUser != null) {
            String currentUserCode = loginUser.getUserCode();
            Object currentVersionObj = sessionContext.getAttribute(SessionConstant.SESSION_LOGIN_USER_VERSION_KEY);
            // A missing or non-Long session value counts as version 0, so any stored version above
            // 0 triggers a refresh.
            long currentVersion = 0;
            if (currentVersionObj instanceof Long) {
                currentVersion = (Long) currentVersionObj;
            }
            long newVersion = loginUserVersionService.getLoginUserVersion(currentUserCode);
            // The comparison is strict. With session version 3, a stored 3 changes nothing and a
            // stored 4 refreshes the user.
            if (newVersion > currentVersion) {
                LoginUser refreshedLoginUser = refreshLoginUser(loginUser);
                // Null means the login account no longer resolves to a user, so the subject is
                // logged out. The current request still goes on to the permission check
                // afterwards.
                if (refreshedLoginUser == null) {
                    Subject subject = SecurityUtils.getSubject();
                    subject.logout();
                } else {
                    // 更新version 和 loginUser
                    sessionContext.setAttribute(SessionConstant.SESSION_LOGIN_USER_VERSION_KEY, newVersion);
                    // refreshLoginUser returns the same LoginUser object it was given, updated in
                    // place, and it is stored back under the login user key.
                    sessionContext.setAttribute(SessionConstant.SESSION_LOGIN_USER_KEY, refreshedLoginUser);
                }
            }
        }
    }

    private LoginUser refreshLoginUser(LoginUser currentLoginUser) {
        // The user is looked up again by the session's login account, not by user code, so the
        // user code may change on refresh; the second argument is passed as null.
        FWPermissionUserBo permissionUser = permissionService.getPermissionUser(currentLoginUser.getLoginAccount(),
                null);
        if (permissionUser == null) {
            return null;
        }

        // 重新获取权限
        List<String> permissionCodeList = permissionService.getPermissionCodeList(permissionUser.getUserCode());
        return packageLoginUser(currentLoginUser, permissionUser, permissionCodeList);
    }

    private LoginUser packageLoginUser(LoginUser currentLoginUser, FWPermissionUserBo permissionUser,
            List<String> permissionCodeList) {
        // Copies four fields and the new code list onto the existing session object; every other
        // LoginUser field keeps its old value.
        currentLoginUser.setUserCode(permissionUser.getUserCode());
        currentLoginUser.setUserFullName(permissionUser.getFullName());
        currentLoginUser.setAccountType(permissionUser.getAccountType());
        currentLoginUser.setLoginAccount(permissionUser.getLoginAccount());
        currentLoginUser.setPermissionCodeList(permissionCodeList);

        return currentLoginUser;
    }

    public void afterPropertiesSet() throws Exception {
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
