/*
 * Plain bean for one login attempt (account, time, IP, user agent, result flag and error message),
 * where each accessor just reads or writes its field.
 */
package com.melbebex.framework.log.login.entity;

import java.util.Date;

/**
 * 登录日志(不含密码)
 */
public class LoginLogEntity {

    private String loginAccount;
    private Date loginTime;
    private String ip;
    private String userAgent;
    /**
     * Boxed Boolean, so null means unset; compare with Boolean.TRUE.equals rather than unboxing,
     * which throws on null.
     */
    private Boolean loginResult;
    /**
     * Free text independent of loginResult; nothing here forces it to be null on success.
     */
    private String errorMsg;

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Boolean getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(Boolean loginResult) {
        this.loginResult = loginResult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}
