/*
 * Result bean pairing a resource code with a list of ThumbnailImage entries, each giving a URL, an
 * original-size flag and dimensions. Both classes only read and write their fields.
 */
package com.melbebex.framework.resource.result;

import java.util.List;

/**
 * 上传图片结果: 原图及各缩略图
 */
public class ImageInf {

    private String resourceCode;

    /**
     * Null until setThumbnailList is called, and the getter returns the stored list itself, so
     * callers must check for null and know that edits affect this object.
     */
    private List<ThumbnailImage> thumbnailList;

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public List<ThumbnailImage> getThumbnailList() {
        return thumbnailList;
    }

    public void setThumbnailList(List<ThumbnailImage> thumbnailList) {
        this.thumbnailList = thumbnailList;
    }

    /**
     * Static nested class, so instances can be created without an ImageInf, as bean mappers need.
     */
    public static class ThumbnailImage {

        private String url;

        private Boolean originalSize;

        private Integer width;

        private Integer height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Boolean getOriginalSize() {
            return originalSize;
        }

        public void setOriginalSize(Boolean originalSize) {
            this.originalSize = originalSize;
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
}
