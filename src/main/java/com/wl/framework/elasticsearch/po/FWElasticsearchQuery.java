/*
 * Base paging parameters for Elasticsearch queries; getters fall back to page 1 and size 10 when a
 * value is unset or not positive.
 */
package com.wl.framework.elasticsearch.po;

import java.io.Serializable;

public abstract class FWElasticsearchQuery implements Serializable {
    private Integer page;
    private Integer size;

    public Integer getPage() {
        // For example, a page of null, 0 or -3 reads back as 1, while the raw value stays stored.
        return null == this.page || page <= 0 ? 1 :page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return null == this.size || size <= 0 ? 10 : size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
