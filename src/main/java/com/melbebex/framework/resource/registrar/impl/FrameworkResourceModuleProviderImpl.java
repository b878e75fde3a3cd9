/*
 * Keeps a list of resource module codes set through setModuleList and returns that same list
 * reference from getModuleList, with no copy or check, so an unset list is returned as null.
 */
package com.melbebex.framework.resource.registrar.impl;

import com.melbebex.framework.resource.registrar.IFrameworkResourceModuleProvider;

import java.util.List;

/**
 * <默认的资源模块提供者>
 *
 */
public class FrameworkResourceModuleProviderImpl implements IFrameworkResourceModuleProvider {
    
    /**
     * 资源模块代码列表
     */
    private List<String> moduleList;
    
    public void setModuleList(List<String> moduleList) {
        this.moduleList = moduleList;
    }
    
    @Override
    public List<String> getModuleList() {
        return moduleList;
    }
    
}
