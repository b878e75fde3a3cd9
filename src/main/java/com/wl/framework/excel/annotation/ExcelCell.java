package com.wl.framework.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 生成 excel 的注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ExcelCell {
    // 列头名称
    String headerName();
    // 值格式化
    String format() default "";
    // 是否是序号列
    boolean sequence() default false;
    // 起始值,只有是 sequence 列才有意义
    int start() default 1;
}
