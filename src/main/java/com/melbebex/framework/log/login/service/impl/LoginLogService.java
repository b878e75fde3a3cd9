/*
 * Builds a login record from the given account, time, IP, user agent, result and error message,
 * and writes it to the info log as one JSON line. Because of @Async it runs off the caller's
 * thread when Spring's async support is on. Any failure is caught and logged as an error with the
 * raw fields, so the caller never sees an exception.
 */
package com.melbebex.framework.log.login.service.impl;

import com.alibaba.fastjson.JSON;
import com.melbebex.framework.log.login.entity.LoginLogEntity;
import com.melbebex.framework.log.login.service.ILoginLogService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component("fwLoginLogService")
public class LoginLogService implements ILoginLogService {

	private static Logger LOGGER = LoggerFactory.getLogger(LoginLogService.class);

	@Override
	@Async
	public void loginLog(String loginAccount, String password, Date loginDate,
			String ip, String userAgent, Boolean loginResult, String errorMsg){
		try{
			LoginLogEntity loginLogEntity = new LoginLogEntity();
			loginLogEntity.setLoginAccount(loginAccount);
			// the password is kept out of the log output
			loginLogEntity.setLoginTime(loginDate);
			loginLogEntity.setIp(ip);
			loginLogEntity.setUserAgent(userAgent);
			loginLogEntity.setLoginResult(loginResult);
			loginLogEntity.setErrorMsg(errorMsg);
			// Dates are formatted with a millisecond pattern, so loginTime comes out as
			// year-month-day hour:minute:second.millis rather than as a raw timestamp.
			LOGGER.info(JSON.toJSONStringWithDateFormat(loginLogEntity, "yyyy-MM-dd HH:mm:ss.SSS"));
		}
		catch(Exception e){
			// This fallback concatenates the raw fields, so loginDate prints through
			// Date.toString, not the JSON date pattern.
			LOGGER.error("login log error "
					+ "loginAccount: " + loginAccount 
					+ ", loginDate: " + loginDate 
					+ ", ip: " + ip 
					+ ", userAgent: " + userAgent 
					+ ", loginResult: " + loginResult
					+ ", errorMsg: " + errorMsg,e);
		}
	}
}
