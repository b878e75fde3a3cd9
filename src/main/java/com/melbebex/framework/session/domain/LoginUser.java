/*
 * Serializable bean describing the logged-in user: identity and user codes, name, organisation,
 * login IP and account, account type and permission codes. JdkSerializeUtil can turn such an
 * object into bytes and back, so every field value has to be serializable too.
 */
package com.melbebex.framework.session.domain;

import java.io.Serializable;
import java.util.List;

/**
 * session中的登录用户(随session以Java序列化存入redis)
 */
public class LoginUser implements Serializable {

    private String userIdentityCode;
    private String userCode;
    private String userFullName;
    private String orgCode;
    private String orgFullName;
    private String loginIp;
    private String loginAccount;
    private Integer accountType;
    /**
     * Java serialization writes the actual List implementation, so it must be Serializable
     * (ArrayList is). A non-serializable list makes writeObject throw, and JdkSerializeUtil wraps
     * that in a RuntimeException.
     */
    private List<String> permissionCodeList;

    public String getUserIdentityCode() {
        return userIdentityCode;
    }

    public void setUserIdentityCode(String userIdentityCode) {
        this.userIdentityCode = userIdentityCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public void setOrgFullName(String orgFullName) {
        this.orgFullName = orgFullName;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public List<String> getPermissionCodeList() {
        return permissionCodeList;
    }

    public void setPermissionCodeList(List<String> permissionCodeList) {
        this.permissionCodeList = permissionCodeList;
    }

    /**
     * Fixed at 1, so adding or removing fields keeps older serialized sessions readable: missing
     * fields load as null and unknown ones are skipped. Changing a field's type still fails to
     * load.
     */
    private static final long serialVersionUID = 1L;

}
