/*
 * Spring configuration imported by EnableFrameworkResource. It component-scans the resource
 * package, which picks up the image controller, and declares the startup table initializer, a
 * multipart resolver and a fallback module provider.
 */
package com.melbebex.framework.resource;

import com.melbebex.framework.resource.registrar.IFrameworkResourceModuleProvider;
import com.melbebex.framework.resource.registrar.impl.FrameworkResourceModuleProviderImpl;

import java.util.Collections;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

@Configuration
@ComponentScan("com.melbebex.framework.resource")
public class FrameworkResourceConfig {

    @Bean
    public InitResourceBean initResourceBean() {
        return new InitResourceBean();
    }

    /**
     * multipartResolver is the bean name Spring's DispatcherServlet looks up to parse multipart
     * requests such as image uploads.
     */
    @Bean
    public CommonsMultipartResolver multipartResolver() {
        return new CommonsMultipartResolver();
    }

    /**
     * Used only when no other IFrameworkResourceModuleProvider bean exists. Its list is empty and
     * immutable, so InitResourceBean then creates no tables.
     */
    @Bean
    @ConditionalOnMissingBean
    public IFrameworkResourceModuleProvider frameworkResourceModuleProvider() {
        FrameworkResourceModuleProviderImpl frameworkResourceModuleProvider = new FrameworkResourceModuleProviderImpl();
        frameworkResourceModuleProvider.setModuleList(Collections.EMPTY_LIST);
        return frameworkResourceModuleProvider;
    }
}
