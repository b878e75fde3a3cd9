/*
 * Records unexpected exceptions thrown from methods of @RestController classes, like the service
 * advice but keyed by the request URI and carrying the servlet request's parameter map instead of
 * the method arguments. An exception raised in a service and rethrown by a controller matches both
 * pointcuts, so it is written twice.
 */
package com.melbebex.framework.log.error.advice;

import com.melbebex.framework.log.error.service.IErrorLogService;
import com.melbebex.framework.log.support.BusinessException;
import com.melbebex.framework.log.support.ILogParamsGetter;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.ThrowsAdvice;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Rest异常日志通知
 * 
 */
@Aspect
@Component
public class WebErrorLogAdvice implements ThrowsAdvice, Ordered {

	private static Logger LOGGER = LoggerFactory.getLogger(WebErrorLogAdvice.class);

	@Resource(name = "fwErrorLogService")
	private IErrorLogService errorLogService;
	@Resource(name = "fwLogParamsGetter")
	private ILogParamsGetter logParamsGetter;

	@AfterThrowing(pointcut = "@within(org.springframework.web.bind.annotation.RestController)", throwing = "ex")
	public void afterThrowing(JoinPoint joinPoint, Exception ex) {
		// Only Exception subclasses other than BusinessException are logged; Errors do not match
		// the Exception-typed parameter.
		if (!(ex instanceof BusinessException)) {
			String appCode = null;
			String operationUserIp = null;
			String operationUsername = null;
			String operationUserId = null;
			String synchronousId = null;
			if(logParamsGetter != null){
				operationUserId = logParamsGetter.getOperationUserId();
				operationUserIp = logParamsGetter.getOperationUserIp();
				operationUsername = logParamsGetter.getOperationUsername();
				synchronousId = logParamsGetter.getSynchronousId();
			}

			// Reads the request bound to the current thread, so the advice assumes the controller
			// runs inside a servlet request; the map's values are String arrays, serialized as
			// JSON arrays by the log service.
			HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
			Map<String, String[]> params = request.getParameterMap();
			errorLogService.insertErrorLog(ex, appCode, request.getRequestURI(), params, operationUserIp, operationUserId, operationUsername,synchronousId);
		}
	}

	@Override
	public int getOrder() {
		return 1;
	}
}
