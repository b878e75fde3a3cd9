/*
 * Checked exception with the fixed message excel validate error. The constructor keeps the three
 * lists as passed rather than copies, so later changes to them show through the getters.
 */
package com.wl.framework.excel.exception;

import java.util.List;

/**
 * 导入校验失败: 带回表头、各行数据及每行的校验信息
 */
public class ExcelException extends Exception {

    private List<String> headers;

    private List<List<String>> rows;

    /**
     * In ExcelHelperTest this list has one entry per data row, null where the row passed.
     */
    private List<String> errors;

    public ExcelException(List<String> headers, List<List<String>> rows, List<String> errors) {
        super("excel validate error");
        this.headers = headers;
        this.rows = rows;
        this.errors = errors;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public List<List<String>> getRows() {
        return rows;
    }

    public List<String> getErrors() {
        return errors;
    }
}
