/*
 * Turns one page access into a single JSON log line: the values passed to insertAccessLog are
 * copied into an AccessLogEntity, serialized with millisecond date formatting and written at info
 * level through SLF4J, so nothing is stored by this class itself.
 */
package com.melbebex.framework.log.access.service.impl;

import com.alibaba.fastjson.JSON;
import com.melbebex.framework.log.access.entity.AccessLogEntity;
import com.melbebex.framework.log.access.service.IAccessLogService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 访问日志服务
 *
 */
@Component("fwAccessLogService")
public class AccessLogService implements IAccessLogService {
	private static Logger LOGGER = LoggerFactory.getLogger(AccessLogService.class);
	/**
	 * With Spring async execution enabled, callers return before serialization runs; any failure
	 * is caught here, so nothing reaches the caller and all twelve inputs are written at error
	 * level instead.
	 */
	@Async
	@Override
	public void insertAccessLog(String appCode,String userId,String userName,String requestParams,Long accessTime,Date accessDate, String ip, String referer, String currentUrl, String httpMethod,String synchronousId,String userAgent){
		try {
			AccessLogEntity accessLogEntity = new AccessLogEntity();
			accessLogEntity.setAppCode(appCode);
			accessLogEntity.setUserId(userId);
			accessLogEntity.setUsername(userName);
			accessLogEntity.setRequestParams(requestParams);
			accessLogEntity.setAccessTime(accessTime);
			accessLogEntity.setAccessDate(accessDate);
			accessLogEntity.setIp(ip);
			accessLogEntity.setReferer(referer);
			accessLogEntity.setCurrentUrl(currentUrl);
			accessLogEntity.setHttpMethod(httpMethod);
			accessLogEntity.setSynchronousId(synchronousId);
			accessLogEntity.setUserAgent(userAgent);
			// Dates inside the entity are rendered as text in this pattern, with milliseconds,
			// rather than as epoch numbers.
			LOGGER.info(JSON.toJSONStringWithDateFormat(accessLogEntity, "yyyy-MM-dd HH:mm:ss.SSS"));
		}catch (Exception e){
			LOGGER.error("insert access log error appCode: "+appCode+", userId:"+userId+", username: "+userName+", requestParams: "+requestParams+", accessTime: "+accessTime+
			", accessDate: "+accessDate+", ip: "+ip+", referer: "+referer+", currentUrl: "+currentUrl+", httpMethod: "+httpMethod+", synchronousId: "+synchronousId+", userAgent: "+userAgent,e);
		}

	}
}
