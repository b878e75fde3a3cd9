/*
 * Times each handled request and writes one access-log record when it completes. preHandle stores
 * the start time in a ThreadLocal and afterCompletion reads it back, so both must run on the same
 * thread, as Spring MVC arranges for a request. The record combines the user, IP, sync ID and
 * agent values from the parameter getter with the request's method, URL, referer and payload.
 */
package com.melbebex.framework.log.access.interceptor;

import com.google.common.base.Charsets;
import com.melbebex.framework.log.access.service.IAccessLogService;
import com.melbebex.framework.log.support.ILogParamsGetter;

import java.io.InputStream;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 访问日志记录拦截器
 * 
 */
public class AccessLogHandlerInterceptor implements HandlerInterceptor{
	private ThreadLocal<Long> requestStartTimeThreadLocal = new ThreadLocal<Long>();
	private ILogParamsGetter logParamsGetter;
	private IAccessLogService accessLogService;
	/**
	 * Upper bound in bytes on how much of a POST body is copied into the log.
	 */
	private static int DATA_MAX_LENGTH = 2048;
	
	@Override
	public boolean preHandle(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, Object handler)
			throws Exception {
		requestStartTimeThreadLocal.set(System.currentTimeMillis());
		// Returning true lets the request continue to the handler.
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, Object o,
			ModelAndView modelAndView) throws Exception {
	}

	@Override
	public void afterCompletion(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, Object o, Exception e)
			throws Exception {
		long currentTimeMillis = System.currentTimeMillis();
		// Elapsed time is taken after completion, so it covers both the handler and view
		// rendering.
		long requestStartTimeMillis = requestStartTimeThreadLocal.get();
		
		//访问用时
		long accessTime = currentTimeMillis - requestStartTimeMillis;
		//请求操作人ID
		String userId = logParamsGetter.getOperationUserId();
		//请求操作人名称
		String userName = logParamsGetter.getOperationUsername();
		//请求数据
		String method = httpServletRequest.getMethod();
		String requestParams = null;
		if("post".equalsIgnoreCase(method)){
			InputStream inputStream = httpServletRequest.getInputStream();
			// Rewinds the body stream to its start so it can be read again here; this needs a
			// stream that supports reset.
			inputStream.reset();
			int avaiable = inputStream.available();
			// available gives the unread byte count; e.g. 5000 available allocates 2048 bytes and
			// appends "......", while 100 available copies all 100 bytes with no suffix.
			byte[] buffer = new byte[Math.min(DATA_MAX_LENGTH, avaiable)];
			inputStream.read(buffer, 0 , buffer.length);
			requestParams = new String(buffer, Charsets.UTF_8);
			if(avaiable > DATA_MAX_LENGTH){
				requestParams = requestParams+"......";
			}
		}else if("get".equalsIgnoreCase(method)){
			// For GET only the raw query string is logged; any other method logs no payload.
			requestParams = httpServletRequest.getQueryString();
		}
		Date accessDate = new Date();
		//请求客户端IP
		String ip = logParamsGetter.getOperationUserIp();
		//请求refer页面
		String referer = httpServletRequest.getHeader("Referer");
		//请求URL
		String currentUrl = httpServletRequest.getRequestURI();
		//请求method
		String httpMethod = httpServletRequest.getMethod();
		//同步ID
		String synchronousId = logParamsGetter.getSynchronousId();
		String userAgent = logParamsGetter.getUserAgent();
		
		// The first argument is passed as null.
		accessLogService.insertAccessLog(null, userId, userName, requestParams, accessTime, accessDate, ip, referer, currentUrl, httpMethod, synchronousId, userAgent);
		
		// Clearing the value keeps a pooled thread from carrying this start time into a later
		// request.
		requestStartTimeThreadLocal.remove();
	}

	public void setAccessLogService(IAccessLogService accessLogService){
		this.accessLogService = accessLogService;
	}

	public void setLogParamsGetter(ILogParamsGetter logParamsGetter) {
		this.logParamsGetter = logParamsGetter;
	}
}
