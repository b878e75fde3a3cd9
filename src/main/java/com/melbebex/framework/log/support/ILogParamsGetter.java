/*
 * Contract for reading the current operator's user agent, id, name, IP and synchronous id.
 */
package com.melbebex.framework.log.support;

public interface ILogParamsGetter {
	
    public String getUserAgent();
	
	public String getOperationUserId();
	
	public String getOperationUsername();
	
	public String getOperationUserIp();
	
	public String getSynchronousId();
}
