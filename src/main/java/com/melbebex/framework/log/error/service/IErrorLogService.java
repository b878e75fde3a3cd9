package com.melbebex.framework.log.error.service;

/**
 * 异常日志服务
 * 
 */
public interface IErrorLogService {

	/**
	 * 插入异常日志
	 *
	 * @param ex 异常
	 * @param appCode 应用编码
	 * @param entity 业务实体方法名/请求地址
	 * @param params 请求参数
	 * @param operationIp 操作IP
	 * @param operationUserId 操作用户ID
	 * @param operationUsername 操作用户名
	 * @param synchronousId 同步id
	 */
	void insertErrorLog(Exception ex, String appCode, String entity, Object params, String operationIp, String operationUserId, String operationUsername, String synchronousId);
}
