/*
 * Renders a pagination block in a JSP by filling a FreeMarker template with the page object and
 * the click action, then writing the HTML to the page output before the tag body. The template
 * path is built as themeBasePath/theme.ftl. The theme setters ignore empty values, so the defaults
 * stay.
 */
package com.wl.framework.page.taglibs;

import com.wl.framework.utils.templet.FreemarkerUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageTag extends TagSupport {
    private static Logger LOGGER = LoggerFactory.getLogger(PageTag.class);
    private Page page;
    private String action;// 分页点击请求的路径
    private String themeBasePath = "/taglibs/page";
    private String theme = "default";// 默认主题

    @Override
    public int doStartTag() throws JspException {
        try {
            // With the defaults this loads "/taglibs/page/default.ftl"; setting theme to "simple"
            // gives "/taglibs/page/simple.ftl".
            String html = FreemarkerUtil.toString(packageParams(), themeBasePath + "/" + theme + ".ftl");
            this.pageContext.getOut().write(html);
            // The tag body is still evaluated after the generated markup.
            return EVAL_BODY_INCLUDE;
        } catch (Exception e) {
            LOGGER.error("page tag do start tag error", e);
            // The error is logged first, then wrapped so the JSP container sees the rendering
            // failure.
            throw new JspException(e);
        }
    }

    private Map<String, Object> packageParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // If no action is set, null is passed, and the classic-compatible FreeMarker setting
        // prints it as an empty string.
        params.put("action", this.action);
        params.put("page", this.page);
        return params;
    }

    @Override
    public int doEndTag() throws JspException {
        return EVAL_PAGE;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setThemeBasePath(String themeBasePath) {
        // A null or empty attribute keeps the previous base path instead of producing a broken
        // template path.
        if (StringUtils.isNotEmpty(themeBasePath)) {
            this.themeBasePath = themeBasePath;
        }
    }

    public void setTheme(String theme) {
        // 判断theme是否为空
        if (StringUtils.isNotEmpty(theme)) {
            this.theme = theme;
        }
    }

    public void setAction(String action) {
        this.action = action;
    }
}
