/*
 * Annotation for a configuration class that imports FrameworkResourceRegistrar and
 * FrameworkResourceConfig, bringing in the resource package's beans and image endpoints; value()
 * holds the module code.
 */
package com.melbebex.framework.resource.annotation;

import com.melbebex.framework.resource.FrameworkResourceConfig;
import com.melbebex.framework.resource.registrar.FrameworkResourceRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Documented
@Import({ FrameworkResourceRegistrar.class, FrameworkResourceConfig.class })
public @interface EnableFrameworkResource {

    /**
     * 模块code
     */
    String value();
}
