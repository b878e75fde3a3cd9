/*
 * Records one login attempt; LoginLogAdvice passes the password as an MD5 hex digest.
 */
package com.melbebex.framework.log.login.service;

import java.util.Date;

/**
 * 登录日志服务
 *
 */
public interface ILoginLogService {
    void loginLog(String username, String password,Date loginTime,String loginIp,String userAgent,Boolean isSuccess,String exceptionName);
}
