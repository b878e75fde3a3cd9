/*
 * Bean describing one image: its resource code, URL, whether it is the original size, and its
 * width and height.
 */
package com.melbebex.framework.resource.bo;

/**
 * 图片信息
 */
public class ImageBo {

    private String resourceCode;
    private String url;
    /**
     * Because the field is named isOriginalSize, the bean property is isOriginalSize, while
     * ThumbnailImage and ThumbnailResourceFileEntity use originalSize; copying by property name
     * will not pair them.
     */
    private Boolean isOriginalSize;
    private Integer width;
    private Integer height;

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

    public Boolean getIsOriginalSize() {
        return isOriginalSize;
    }

    public void setIsOriginalSize(Boolean isOriginalSize) {
        this.isOriginalSize = isOriginalSize;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

}
