/*
 * Holds the module list injected by FrameworkEventRegistrar and returns that same list instance
 * without copying; it stays null if no list is set.
 */
package com.wl.framework.event.registrar.impl;

import com.wl.framework.event.registrar.IFrameworkEventModuleProvider;

import java.util.List;

public class FrameworkEventModuleProviderImpl implements IFrameworkEventModuleProvider {

    private List<String> moduleList;

    public void setModuleList(List<String> moduleList) {
        this.moduleList = moduleList;
    }

    @Override
    public List<String> getModuleList() {
        return moduleList;
    }
}
