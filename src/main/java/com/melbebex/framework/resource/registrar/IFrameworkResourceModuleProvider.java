/*
 * Exposes a list of module codes for callers to read.
 */
package com.melbebex.framework.resource.registrar;

import java.util.List;

public interface IFrameworkResourceModuleProvider {

	/**
	 * 获取模块列表
	 * 
	 * @return
	 */
	public List<String> getModuleList();

}
