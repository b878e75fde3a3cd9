/*
 * Shiro login token for signing in by open id: the open id becomes the username, the password is
 * empty, and an account type is carried alongside.
 */
package com.melbebex.framework.permission.token;

import org.apache.shiro.authc.UsernamePasswordToken;

public class OpenIdToken extends UsernamePasswordToken {

    private Integer accountType;

    public OpenIdToken(String openId, Integer accountType) {
        super(openId, "");
        this.accountType = accountType;
    }

    public String getOpenId() {
        return getUsername();
    }

    public Integer getAccountType() {
        return accountType;
    }

}
