/*
 * Looks templates up from the classpath root, resolving through this class with FreeMarker's
 * ClassTemplateLoader.
 */
package com.wl.framework.utils.templet;

import freemarker.cache.ClassTemplateLoader;

/**
 * 从类路径加载freemarker模板
 */
public class ClassResourceTemplateLoader extends ClassTemplateLoader {

    public ClassResourceTemplateLoader() {
        super(ClassResourceTemplateLoader.class, "/");
    }
}
