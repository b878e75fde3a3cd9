/*
 * Bean for one stored resource, holding its code, the name the file originally had, and the URL it
 * is reached at. The accessors only read or write fields.
 */
package com.melbebex.framework.resource.bo;

/**
 * 资源信息
 */
public class ResourceBo {

    private String resourceCode;
    /**
     * ResourceInf has the same resourceCode and url but not this field.
     */
    private String originalName;
    private String url;

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
