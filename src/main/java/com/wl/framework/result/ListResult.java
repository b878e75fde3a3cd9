/*
 * Generic result of a list, a Long total and a String mark, each of which may be null.
 * FrameworkFeignConfigTest decodes it from JSON whose list is null and still expects total 3.
 */
package com.wl.framework.result;

import com.wl.framework.annoations.CustomData;

import java.io.Serializable;
import java.util.List;

/**
 * 列表结果: 数据、总数和标记; 作为 @CustomData 结果, 各元素的自定义数据合并输出
 */
@CustomData
public class ListResult<T> implements Serializable {

    private List<T> list;
    private Long total;
    private String mark;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

}
