/*
 * Implementers report a single string module code through getModuleCode.
 */
package com.melbebex.framework.module;

public interface IModule {
	String getModuleCode();
}
