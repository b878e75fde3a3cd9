/*
 * Shiro login token that signs in by identity code, keeping the code both as the username, with an
 * empty password, and in its own field.
 */
package com.melbebex.framework.permission.token;

import org.apache.shiro.authc.UsernamePasswordToken;

public class UserIdentityCodeToken extends UsernamePasswordToken {
    private String userIdentityCode;

    public UserIdentityCodeToken(String userIdentityCode) {
        super(userIdentityCode, "");
        this.userIdentityCode = userIdentityCode;
    }

    public String getUserIdentityCode() {
        return this.userIdentityCode;
    }
}
