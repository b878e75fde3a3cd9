/*
 * Annotation for a configuration class that imports FrameworkRegistryClientRegistrar and
 * FrameworkEurekaClientConfig; the registrar reads value() from the importing class and registers
 * a provider bean holding that module code.
 */
package com.melbebex.framework.registry.annoation;

import com.melbebex.framework.FrameworkEurekaClientConfig;
import com.melbebex.framework.registry.registrar.FrameworkRegistryClientRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Documented
@Import({ FrameworkRegistryClientRegistrar.class, FrameworkEurekaClientConfig.class })
public @interface EnableFrameworkRegistryClient {

    /**
     * 需要注册的模块
     */
    String value();
}
