/*
 * Holds paging inputs set by callers and derives the page count anew on each call. Nothing checks
 * pageNo against that count or against zero.
 */
package com.wl.framework.page.taglibs;

/**
 * 分页信息(分页模板显示的内容)
 */
public class Page {

    private int pageNo;
    private int pageSize;
    private long totalCount;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPages() {
        // Ceiling division in whole numbers: totalCount 21 with pageSize 10 gives (21 + 9) / 10 =
        // 3. A pageSize of 0 or less yields 0 instead of dividing by zero.
        return pageSize <= 0 ? 0 : (int) ((totalCount + pageSize - 1) / pageSize);
    }

}
