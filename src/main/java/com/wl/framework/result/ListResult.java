package com.wl.framework.result;

import java.io.Serializable;
import java.util.List;

/**
 * 列表结果: 数据、总数和标记
 */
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
