/*
 * Records unexpected exceptions thrown from methods of Spring @Service classes: after such a
 * method throws, the advice gathers operator details from the shared params getter and hands the
 * exception, method name and call arguments to the error log service, while the exception keeps
 * propagating to the caller.
 */
package com.melbebex.framework.log.error.advice;

import com.melbebex.framework.log.error.service.IErrorLogService;
import com.melbebex.framework.log.support.BusinessException;
import com.melbebex.framework.log.support.ILogParamsGetter;

import javax.annotation.Resource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

/**
 * 异常日志通知
 * 
 */
@Aspect
@Component
public class ErrorLogAdvice implements Ordered {

	@Resource(name = "fwErrorLogService")
	private IErrorLogService errorLogService;

	@Resource(name = "fwLogParamsGetter")
	private ILogParamsGetter logParamsGetter;

	@AfterThrowing(pointcut = "@within(org.springframework.stereotype.Service)", throwing = "ex")
	public void afterThrowing(JoinPoint joinPoint, Exception ex) {
		String methodName = joinPoint.getSignature().getName();
        Object args = joinPoint.getArgs();
		// BusinessException is treated as an expected outcome and not logged; appCode is always
		// passed as null here.
		if (!(ex instanceof BusinessException)) {
			String appCode = null;
			String operationUserIp = null;
			String operationUsername = null;
			String operationUserId = null;
			String synchronousId = null;
			// If the getter is null, user, IP and sync id are logged as null.
			if(logParamsGetter != null){
				operationUserId = logParamsGetter.getOperationUserId();
				operationUserIp = logParamsGetter.getOperationUserIp();
				operationUsername = logParamsGetter.getOperationUsername();
                synchronousId = logParamsGetter.getSynchronousId();
			}
			errorLogService.insertErrorLog(ex, appCode, methodName, args, operationUserIp, operationUserId, operationUsername,synchronousId);
		}
	}

	@Override
	public int getOrder() {
		return 1;
	}
}
