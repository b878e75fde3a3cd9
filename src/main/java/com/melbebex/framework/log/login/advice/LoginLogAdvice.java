/*
 * Writes a login log entry around each call to LoginService.login(String, String): on normal
 * return it records success, and on any thrown Throwable it records failure with the exception
 * class name. Both paths read username and password from the call arguments, pass only the MD5 hex
 * of the password, and take IP and user agent from the shared params getter.
 */
package com.melbebex.framework.log.login.advice;

import com.melbebex.framework.log.login.service.ILoginLogService;
import com.melbebex.framework.log.support.ILogParamsGetter;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * 登录日志切面
 *
 */
@Aspect
@Component
public class LoginLogAdvice {

    @Resource(name = "fwLoginLogService")
    private ILoginLogService loginLogService;

    @Resource(name = "fwLogParamsGetter")
    private ILogParamsGetter logParamsGetter;

    @AfterReturning("execution(* com.melbebex.framework.login.impl.LoginService.login(String, String))")
    public void after(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        String username = (String) args[0];
        String password = (String) args[1];
        // An empty string, not null, marks the absence of an exception name on success.
        loginLogService.loginLog(username, DigestUtils.md5Hex(password), new Date(), logParamsGetter.getOperationUserIp(), logParamsGetter.getUserAgent(), Boolean.TRUE, "");
    }

    @AfterThrowing(pointcut = "execution(* com.melbebex.framework.login.impl.LoginService.login(String, String))", throwing = "ex")
    public void afterThrowing(JoinPoint joinPoint, Throwable ex) {
        // Logging here does not stop the exception from reaching the login caller.
        Object[] args = joinPoint.getArgs();
        String username = (String) args[0];
        String password = (String) args[1];
        loginLogService.loginLog(username, DigestUtils.md5Hex(password), new Date(), logParamsGetter.getOperationUserIp(), logParamsGetter.getUserAgent(), Boolean.FALSE, ex.getClass().getName());
    }
}
