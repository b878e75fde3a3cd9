/*
 * Plain data bean with getters and setters only; ItemController builds it from the session, fills
 * lists of it from request parameters, and posts it as a form through ItemClient.
 */
package com.melbebex.example;

import com.wl.framework.annoations.CustomData;

import java.util.Date;
import java.util.Map;

/**
 * 示例数据: extra 中的键与字段合并输出
 */
@CustomData
public class Item {

    private Integer a;

    private Integer b;

    private String name;

    private Date created;

    @CustomData
    private Map<String, Object> extra;

    public Integer getA() {
        return a;
    }

    public void setA(Integer a) {
        this.a = a;
    }

    public Integer getB() {
        return b;
    }

    public void setB(Integer b) {
        this.b = b;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }
}
