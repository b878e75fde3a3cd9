/*
 * Fills the log-parameter contract by passing each getter straight to the injected web framework
 * params getter. It adds no logic or caching, so each call reflects whatever that getter returns
 * at the moment of the call.
 */
package com.melbebex.framework.log.support.impl;

import com.melbebex.framework.log.support.ILogParamsGetter;
import com.melbebex.framework.support.IFrameworkParamsGetter;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component("fwLogParamsGetter")
public class LogParamsGetter implements ILogParamsGetter {

	@Resource(name="fwWebFrameworkParamsGetter")
	private IFrameworkParamsGetter frameworkParamsGetter;
	
	public String getOperationUserId() {
		
		return frameworkParamsGetter.getCurrentUserId();
	}

	public String getOperationUserIp() {
		
		return frameworkParamsGetter.getCurrentUserIp();
	}

	public String getOperationUsername() {
		
		return frameworkParamsGetter.getCurrentUsername();
	}
	
	public String getSynchronousId(){
		// The boolean flag is passed through as false, unchanged.
		return frameworkParamsGetter.getSynchronousId(false);
	}
	
	public String getUserAgent() {
		return frameworkParamsGetter.getUserAgent();
	}
	
	/**
	 * Lets the dependency be replaced without field injection, for example when wiring by hand.
	 */
	public void setFrameworkParamsGetter(IFrameworkParamsGetter frameworkParamsGetter) {
		this.frameworkParamsGetter=frameworkParamsGetter;
	}
}
