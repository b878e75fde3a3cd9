/*
 * Also provides the registry service bean that the tests use to resolve module names to a service
 * id.
 */
package com.melbebex.framework;

import com.melbebex.framework.registry.IFrameworkRegistryService;
import com.melbebex.framework.registry.impl.FrameworkRegistryServiceImpl;
import com.melbebex.framework.registry.registrar.IFrameworkRegistryClientProvider;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.eureka.EurekaInstanceConfigBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 注册中心客户端配置: 启用服务发现, 并把本实例的模块列表写入eureka元数据 modules
 */
@Configuration
@EnableDiscoveryClient
public class FrameworkEurekaClientConfig {

    @Autowired
    private EurekaInstanceConfigBean eurekaInstanceConfig;

    @Autowired
    private IFrameworkRegistryClientProvider frameworkRegistryClientProvider;

    /**
     * Runs once after injection. A list of two client names is written as one string with a comma
     * between them, and an empty list gives an empty string.
     */
    @PostConstruct
    public void publishModules() {
        eurekaInstanceConfig.getMetadataMap().put("modules",
                StringUtils.join(frameworkRegistryClientProvider.getClientList(), ","));
    }

    @Bean
    public IFrameworkRegistryService frameworkRegistryService() {
        return new FrameworkRegistryServiceImpl();
    }
}
