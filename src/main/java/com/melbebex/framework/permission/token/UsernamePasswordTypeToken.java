/*
 * Username-and-password Shiro token with no extra state, giving realms a distinct token class to
 * match on.
 */
package com.melbebex.framework.permission.token;

import org.apache.shiro.authc.UsernamePasswordToken;

public class UsernamePasswordTypeToken extends UsernamePasswordToken {

    public UsernamePasswordTypeToken(String username, String password) {
        super(username, password);
    }
}
