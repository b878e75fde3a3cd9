/*
 * Turns an exception plus its call context into one JSON error log line: the fields go into an
 * ErrorLogEntity, the arguments are JSON-serialized, the full stack trace is captured as text and
 * cut to 25000 bytes, and the result is written at error level through SLF4J.
 */
package com.melbebex.framework.log.error.service.impl;

import com.alibaba.fastjson.JSON;
import com.melbebex.framework.log.error.entity.ErrorLogEntity;
import com.melbebex.framework.log.error.service.IErrorLogService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 异常日志服务
 *
 */
@Component("fwErrorLogService")
public class ErrorLogService implements IErrorLogService {
	private static Logger LOGGER = LoggerFactory.getLogger(ErrorLogService.class);
	/**
	 * With Spring async execution enabled this runs off the caller's thread; any failure while
	 * building the entry is caught and logged with reflective dumps of the exception and params.
	 */
	@Async
	@Override
	public void insertErrorLog(Exception ex, String appCode, String entity, Object params, String operationIp, String operationUserId, String operationUsername,String synchronousId) {
		ByteArrayOutputStream baos = null;
		PrintStream ps = null;
		try {
			ErrorLogEntity errorLogEntity = new ErrorLogEntity();
			errorLogEntity.setAppCode(appCode);
			errorLogEntity.setUserId(operationUserId);
			errorLogEntity.setUsername(operationUsername);
			errorLogEntity.setOperateTime(new Date());
			errorLogEntity.setIp(operationIp);
			errorLogEntity.setEntity(entity);
			errorLogEntity.setParams(JSON.toJSONString(params));
			// Printing into an in-memory stream captures the trace, causes included, as the same
			// text the console would show.
			baos = new ByteArrayOutputStream();
			ps = new PrintStream(baos);
			ex.printStackTrace(ps);
			ps.flush();
			String exMsg = baos.toString();
			errorLogEntity.setErrorContent(exMsg);
			errorLogEntity.setSynchronousId(synchronousId);

			// 异常内容过长时截断
			String errorContent = errorLogEntity.getErrorContent();
			// 按字节截断, 截断处不完整的字符丢弃
			if(errorContent.getBytes().length > 25000)
				errorLogEntity.setErrorContent(Charset.defaultCharset().newDecoder().onMalformedInput(CodingErrorAction.IGNORE)
						.decode(ByteBuffer.wrap(errorContent.getBytes(), 0, 25000)).toString());

			// By here the content holds at most 25000 bytes; e.g. with a UTF-8 default charset a
			// 30000-byte trace keeps its first 25000 bytes, minus those of any character split at
			// that boundary.
			LOGGER.error(JSON.toJSONStringWithDateFormat(errorLogEntity, "yyyy-MM-dd HH:mm:ss.SSS"));
		} catch (Exception e) {
			LOGGER.error("insert error log error ex: " + ToStringBuilder.reflectionToString(ex) + ", appCode: " + appCode + ", entity: " + entity + ", params" + ToStringBuilder.reflectionToString(params) + ", operationIp: " + operationIp + ", operationUserId" + operationUserId + ", operationUsername: " + operationUsername +", synchronousId" + synchronousId, e);
		}finally {
			if(ps != null){
				ps.close();
			}
			if(baos != null){
				try {
					baos.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
	}
}
