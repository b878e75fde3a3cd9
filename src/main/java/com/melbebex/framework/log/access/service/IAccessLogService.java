package com.melbebex.framework.log.access.service;

import java.util.Date;

/**
 * 访问日志服务
 * 
 */
public interface IAccessLogService {

	/**
	 * 插入访问日志
	 * @param appCode 应用编码
	 * @param userId 用户id
	 * @param userName 用户名称
	 * @param requestParams 请求参数
	 * @param accessTime 访问时间
	 * @param accessDate 访问日期
	 * @param ip ip
	 * @param referer referer
	 * @param currentUrl 当前url
	 * @param httpMethod 请求方法
	 * @param synchronousId 同步id
	 * @param userAgent user Agent
	 */
	void insertAccessLog(String appCode,String userId,String userName,String requestParams,Long accessTime,Date accessDate, String ip, String referer, String currentUrl, String httpMethod,String synchronousId,String userAgent);
}
