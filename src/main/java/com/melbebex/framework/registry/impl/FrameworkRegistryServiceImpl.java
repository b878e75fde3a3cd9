/*
 * Resolves a module name to the discovery service that declares it. The name is stripped of
 * hyphens, then every instance of every registered service is scanned for a comma-separated
 * modules metadata entry that equals it, ignoring case. The first match in the order
 * DiscoveryClient returns services wins, and no match yields null.
 */
package com.melbebex.framework.registry.impl;

import com.melbebex.framework.registry.IFrameworkRegistryService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;

public class FrameworkRegistryServiceImpl implements IFrameworkRegistryService {

    @Autowired
    private DiscoveryClient discoveryClient;

    /**
     * 需要把传过来的 serviceId 规范化，去掉 - 这些符号
     * 然后根据这个规范化后的名称去注册表进行查询，返回第一个 modules 元数据中包含该名称的服务
     */
    @Override
    public String getRealServiceId(String src) {
        String serviceId = replace(src);
        List<String> services = discoveryClient.getServices();

        for (String service : services) {
            List<ServiceInstance> instanceList = discoveryClient.getInstances(service);
            for (ServiceInstance instance : instanceList) {
                String modules = instance.getMetadata().get("modules");
                if (StringUtils.isNotEmpty(modules)) {
                    // Entries are not trimmed, so metadata "a, b" holds " b", which does not match
                    // "b".
                    String[] moduleArray = modules.split(",");
                    for (String m : moduleArray) {
                        if (m.equalsIgnoreCase(serviceId)) {
                            return service;
                        }
                    }
                }
            }
        }

        return null;
    }

    private String replace(String serviceId) {
        // replaceAll takes a regex, but a lone hyphen matches itself, so "user-center" becomes
        // "usercenter".
        return serviceId.replaceAll("-", "");
    }
}
