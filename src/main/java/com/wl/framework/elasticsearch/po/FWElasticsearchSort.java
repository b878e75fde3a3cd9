/*
 * Bean naming one sort field and its direction, with plain accessors.
 */
package com.wl.framework.elasticsearch.po;

/**
 * 排序字段, desc 为 false 时升序
 */
public class FWElasticsearchSort {

    private String name;
    /**
     * Boxed, so it can also be null; this class does not decide what null means.
     */
    private Boolean desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getDesc() {
        return desc;
    }

    public void setDesc(Boolean desc) {
        this.desc = desc;
    }

}
