/*
 * Shiro realm that logs users in with one of three token kinds and grants permissions from the
 * session. Authentication takes a login account (username or open id) or a user identity code from
 * the token, loads the user through the permission service and rejects disabled or deleted users.
 * It then builds a LoginUser with the client IP and the user's permission codes. When the stored
 * and supplied passwords match, that LoginUser goes into the session and a new version is recorded
 * for the user code. Authorization later reads permission codes from that session LoginUser, so a
 * successful login must have stored it first.
 */
package com.melbebex.framework.permission.realm;

import com.melbebex.framework.permission.bo.FWPermissionUserBo;
import com.melbebex.framework.permission.constant.PermissionConstant;
import com.melbebex.framework.permission.exception.UserStateException;
import com.melbebex.framework.permission.service.ILoginUserVersionService;
import com.melbebex.framework.permission.service.IPermissionService;
import com.melbebex.framework.permission.token.OpenIdToken;
import com.melbebex.framework.permission.token.UserIdentityCodeToken;
import com.melbebex.framework.permission.token.UsernamePasswordTypeToken;
import com.melbebex.framework.session.constant.SessionConstant;
import com.melbebex.framework.session.context.SessionContext;
import com.melbebex.framework.session.domain.LoginUser;
import com.melbebex.framework.support.IFrameworkParamsGetter;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.ObjectUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;

public class CustomAuthorizingRealm extends AuthorizingRealm {

    @Resource(name = "fwPermissionService")
    private IPermissionService permissionService;

    @Resource(name = "fwSessionContext")
    private SessionContext sessionContext;

    @Resource(name = "fwLoginUserVersionService")
    private ILoginUserVersionService loginUserVersionService;

    private IFrameworkParamsGetter frameworkParamsGetter;

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        // The principals argument is not used: permissions come from the LoginUser that
        // doGetAuthenticationInfo put in the session.
        LoginUser currentLoginUser = sessionContext.getLoginUser();
        SimpleAuthorizationInfo simpleAuthorizationInfo = new SimpleAuthorizationInfo();
        List<String> permissionCodeList = currentLoginUser.getPermissionCodeList();
        simpleAuthorizationInfo.addStringPermissions(permissionCodeList);

        return simpleAuthorizationInfo;
    }

    /**
     * 登陆认证信息获取方法
     * @param token
     * @return
     * @throws AuthenticationException
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        // Each token type fills username or userIdentityCode but never both; a token of any other
        // type leaves both null, so getPermissionUser returns null and so does this method.
        String passwordFromDb = null;
        String passwordFromClient = null;
        String username = null;
        String userIdentityCode = null;

        if (token instanceof UsernamePasswordTypeToken) {
            UsernamePasswordTypeToken usernamePasswordToken = (UsernamePasswordTypeToken)token;
            username = usernamePasswordToken.getUsername();
            // getPassword gives a char array; String.valueOf turns it into a String so
            // ObjectUtils.equals can compare it with the stored password.
            passwordFromClient = String.valueOf(usernamePasswordToken.getPassword());
        } else if (token instanceof OpenIdToken) {
            OpenIdToken openIdToken = (OpenIdToken) token;
            username = openIdToken.getOpenId();
            // Open id and identity-code logins carry no password: the client side is set to the
            // empty string here and the stored side further down, so the two compare equal.
            passwordFromClient = "";
        } else if (token instanceof UserIdentityCodeToken) {
            UserIdentityCodeToken userIdentityCodeToken = (UserIdentityCodeToken) token;
            userIdentityCode = userIdentityCodeToken.getUserIdentityCode();
            passwordFromClient = "";
        }

        String clientIp = frameworkParamsGetter.getCurrentUserIp();

        FWPermissionUserBo permissionUser = permissionService.getPermissionUser(username, userIdentityCode);
        if (permissionUser != null) {
            // 校验用户状态
            validateAccount(permissionUser);

            // The principal is the account name from the database record, not the value the token
            // carried.
            SimplePrincipalCollection collection = new SimplePrincipalCollection(permissionUser.getLoginAccount(), getName());

            List<String> permissionCodeList = permissionService.getPermissionCodeList(permissionUser.getUserCode());

            LoginUser loginUser = toLoginUser(permissionUser, clientIp, permissionCodeList);

            if (token instanceof UsernamePasswordTypeToken) {
                passwordFromDb = permissionUser.getPassword();
            } else if (token instanceof OpenIdToken) {
                passwordFromDb = "";
            } else if (token instanceof UserIdentityCodeToken) {
                passwordFromDb = "";
            }

            /*
             * 校验用户输入的密码是否正确,如果密码错误不存储用户信息
             */
            if (ObjectUtils.equals(passwordFromDb, passwordFromClient)) {
                sessionContext.setAttribute(SessionConstant.SESSION_LOGIN_USER_KEY, loginUser);
                // The version is the current time in milliseconds, stored under the user code and
                // written again on each successful login.
                long version = loginUserVersionService.generateVersion();
                loginUserVersionService.setLoginUserVersion(loginUser.getUserCode(), version);
            }

            return new SimpleAuthenticationInfo(collection, passwordFromDb);
        }

        // Shiro treats a null result as no account found for the token.
        return null;
    }

    /**
     * 校验用户状态的方法，如果不正常抛出自定义异常
     *
     * @param permissionUser
     * @throws UserStateException
     */
    private void validateAccount(FWPermissionUserBo permissionUser) throws UserStateException {
        // Checks run in a fixed order: identity, then login account, then person. The first
        // failing group picks the error code, so a deleted login account whose person is also
        // disabled yields the platform-account code.
        Boolean userIdentityDeleted = permissionUser.getUserIdentityDeleted();
        Boolean userIdentityDisabled = permissionUser.getUserIdentityDisabled();

        Boolean loginAccountDisabled = permissionUser.getLoginAccountDisabled();
        Boolean loginAccountDeleted = permissionUser.getLoginAccountDeleted();
        Boolean userDisabled = permissionUser.getUserDisabled();
        Boolean userDeleted = permissionUser.getUserDeleted();

        if (userIdentityDeleted || userIdentityDisabled) {
            throw new UserStateException(PermissionConstant.ErrorCode.ERROR_CODE_PLATFORM_USER_FORBIDDEN, "Platform user forbidden");
        }

        if (loginAccountDeleted || loginAccountDisabled) {
            throw new UserStateException(PermissionConstant.ErrorCode.ERROR_CODE_PLATFORM_ACCOUNT_FORBIDDEN, "Platform account forbidden");
        }

        // The person flags are null-checked because getPermissionUser sets them only when person
        // base info was found.
        if ((userDeleted!= null && userDeleted) || (userDisabled!= null && userDisabled)) {
            throw new UserStateException(PermissionConstant.ErrorCode.ERROR_CODE_ORG_USER_FORBIDDEN, "Org user forbidden");
        }
    }

    /**
     * 将permission用户信息加载到session用户信息中
     * @param fwPermissionUserBo
     * @param clientIp
     * @param permissionCodeList
     * @return
     */
    private LoginUser toLoginUser(FWPermissionUserBo fwPermissionUserBo, String clientIp, List<String> permissionCodeList) {
        // Copies the identity, org and account fields, adds the client IP and the permission codes
        // that doGetAuthorizationInfo reads later; the password is not copied.
        LoginUser loginUser = new LoginUser();
        loginUser.setUserIdentityCode(fwPermissionUserBo.getUserIdentityCode());
        loginUser.setUserCode(fwPermissionUserBo.getUserCode());
        loginUser.setUserFullName(fwPermissionUserBo.getFullName());
        loginUser.setOrgCode(fwPermissionUserBo.getOrgCode());
        loginUser.setOrgFullName(fwPermissionUserBo.getOrgFullName());
        loginUser.setLoginIp(clientIp);

        loginUser.setLoginAccount(fwPermissionUserBo.getLoginAccount());
        loginUser.setAccountType(fwPermissionUserBo.getAccountType());
        loginUser.setPermissionCodeList(permissionCodeList);
        return loginUser;
    }

    public void setFrameworkParamsGetter(IFrameworkParamsGetter frameworkParamsGetter) {
        this.frameworkParamsGetter = frameworkParamsGetter;
    }
}
