/*
 * Result bean holding the resource code and URL of one uploaded file, with plain accessors.
 */
package com.melbebex.framework.resource.result;

/**
 * 上传文件结果
 */
public class ResourceInf {

    /**
     * Same two properties as ResourceBo, without its originalName.
     */
    private String resourceCode;
    private String url;

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
