/*
 * Active only under the local profile, where it turns off the remote config client and instead
 * supplies properties from a classpath file named after the application. Both beans are primary,
 * so they are chosen over other beans of the same type.
 */
package com.melbebex.framework.config;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.bootstrap.config.PropertySourceLocator;
import org.springframework.cloud.config.client.ConfigClientProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.ResourcePropertySource;

/**
 * 框架-本地配置类(禁用配置中心，读取本地properties)
 */
@Order(0)
@Configuration
@Profile("local")
public class FrameworkConfigConfig {

    private static Logger LOGGER = LoggerFactory.getLogger(FrameworkConfigConfig.class);

    @Autowired
    private Environment environment;

    @Primary
    @Bean
    public ConfigClientProperties configClientProperties() {

        ConfigClientProperties client = new ConfigClientProperties(this.environment);
        // Disabling the client stops it from fetching configuration from a config server.
        client.setEnabled(false);

        return client;
    }

    @Primary
    @Bean
    public PropertySourceLocator configServicePropertySourceLocator() throws Exception {

        String applicationName = environment.getProperty("spring.application.name");

        // Resolved once when the bean is created; e.g. an application named order reads
        // /order-localhost.properties, and an unset name gives a file name starting with null.
        Resource resource = new ClassPathResource("/" + applicationName + "-localhost.properties");

        // The lambda's environment parameter shadows the field, and the file is read afresh on
        // each call to locate.
        PropertySourceLocator configServicePropertySourceLocator = environment -> {
            try {
                return new ResourcePropertySource(new EncodedResource(resource));
            } catch (IOException e) {
                // A missing or unreadable file is only logged, and null is returned instead of a
                // property source.
                LOGGER.error("Could not locate proproties failing", e);
                return null;
            }
        };
        return configServicePropertySourceLocator;
    }
}
