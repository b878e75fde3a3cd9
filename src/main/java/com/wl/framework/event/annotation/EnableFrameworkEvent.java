/*
 * Put on a Spring configuration type, this annotation registers FrameworkEventRegistrar and
 * FrameworkEventConfig through @Import. Runtime retention lets the required value, the module
 * code, be read reflectively.
 */
package com.wl.framework.event.annotation;

import com.wl.framework.event.FrameworkEventConfig;
import com.wl.framework.event.registrar.FrameworkEventRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Documented
@Import({ FrameworkEventRegistrar.class, FrameworkEventConfig.class })
public @interface EnableFrameworkEvent {

    /**
     * 模块code
     */
    String value();
}
