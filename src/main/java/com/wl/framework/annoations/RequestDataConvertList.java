/*
 * Runtime-retained annotation for method parameters; its value names a class, can be read by
 * reflection and is shown in generated Javadoc.
 */
package com.wl.framework.annoations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequestDataConvertList {

    Class value();
}
