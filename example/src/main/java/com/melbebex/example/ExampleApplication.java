/*
 * Starts a Spring Boot application that imports the framework's configuration classes. It also
 * turns on the framework's resource, registry-client, Feign and event features, passing module
 * codes such as photoWall, exampleItems and exampleOrders to the enable annotations.
 * FrameworkFeignConfig is the default configuration for every Feign client found here.
 */
package com.melbebex.example;

import com.melbebex.framework.FrameworkConfig;
import com.melbebex.framework.FrameworkShiroConfig;
import com.melbebex.framework.cors.FrameworkCORSConfig;
import com.melbebex.framework.log.FrameworkLogConfig;
import com.melbebex.framework.registry.annoation.EnableFrameworkRegistryClient;
import com.melbebex.framework.resource.annotation.EnableFrameworkResource;
import com.wl.framework.client.FrameworkFeignConfig;
import com.wl.framework.elasticsearch.FrameworkElasticsearchConfig;
import com.wl.framework.event.annotation.EnableFrameworkEvent;
import com.wl.framework.solr.FrameworkSolrConfig;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.context.annotation.Import;

/**
 * 示例应用: 引入框架的配置
 */
@SpringBootApplication
@EnableFrameworkResource("photoWall")
@EnableFrameworkRegistryClient("photoWall,exampleItems")
@EnableFeignClients(defaultConfiguration = FrameworkFeignConfig.class)
@EnableFrameworkEvent("exampleOrders")
@Import({ FrameworkConfig.class, FrameworkShiroConfig.class, FrameworkLogConfig.class, FrameworkCORSConfig.class,
        FrameworkElasticsearchConfig.class, FrameworkSolrConfig.class })
public class ExampleApplication {

    public static void main(String[] args) {
        // Boots the context with this class as its primary source, so the annotations above decide
        // which framework beans and scanned components exist.
        SpringApplication.run(ExampleApplication.class, args);
    }
}
