/*
 * Bean mapping one login-account row: the user identity the account belongs to, its type, the
 * account name, the password value and two status flags. The accessors only read or write fields.
 */
package com.melbebex.framework.login.entity;

/**
 * 登录账户(表 fw_login_account)
 */
public class FWLoginAccountEntity {

    private String userIdentityCode;
    private Integer accountType;
    private String loginAccount;
    private String password;
    /**
     * Both flags are boxed, so null is possible; IllegalUserStateException's own comment names
     * deleted or disabled accounts as one of its cases.
     */
    private Boolean deleted;
    private Boolean disabled;

    public String getUserIdentityCode() {
        return userIdentityCode;
    }

    public void setUserIdentityCode(String userIdentityCode) {
        this.userIdentityCode = userIdentityCode;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

}
