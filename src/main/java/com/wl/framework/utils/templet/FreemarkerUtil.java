/*
 * Renders classpath FreeMarker templates to strings through one static configuration, set up once
 * when the class loads. Callers pass a model map and a template path and get back the merged text.
 */
package com.wl.framework.utils.templet;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * freemarker模板工具类
 * 
 */
public class FreemarkerUtil {
    private static Logger LOGGER = LoggerFactory.getLogger(FreemarkerUtil.class);
    /**
     * Shared by every call; the static block below configures it before any template is requested.
     */
    private static Configuration cfg = new Configuration();

    static {
        cfg.setClassicCompatible(true);// 兼容经典模式，空值输出为空字符串
        cfg.setDefaultEncoding("UTF-8");
        // 从类路径加载模板
        cfg.setTemplateLoader(new ClassResourceTemplateLoader());
    }

    public static String toString(Map<String, Object> paramMap, String tempPath) throws IOException, TemplateException {
        // FreeMarker caches templates by path, and an IOException is thrown when the path cannot
        // be found.
        Template t = cfg.getTemplate(tempPath);
        StringWriter writer = new StringWriter();
        // Each map key becomes a top-level template variable, such as "page" and "action" from the
        // pagination tag.
        t.process(paramMap, writer);
        return writer.toString();
    }
}
