/*
 * Holds a list of client names injected through the setter and returns it unchanged from
 * getClientList.
 */
package com.melbebex.framework.registry.registrar.impl;

import com.melbebex.framework.registry.registrar.IFrameworkRegistryClientProvider;

import java.util.List;

/**
 * 默认的注册模块提供者, 模块列表来自 @EnableFrameworkRegistryClient
 */
public class FrameworkRegistryClientProviderImpl implements IFrameworkRegistryClientProvider {

    private List<String> clientList;

    public void setClientList(List<String> clientList) {
        this.clientList = clientList;
    }

    @Override
    public List<String> getClientList() {
        // Returns the stored reference itself, or null if setClientList was never called.
        return clientList;
    }
}
