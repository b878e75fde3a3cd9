/*
 * Validator that reports "error" for every row, so an import given this handler always ends in an
 * ExcelException.
 */
package com.wl.framework.excel.handler.impl;

import com.wl.framework.excel.handler.IExcelValidateHandler;

import java.util.List;

public class DefaultExcelValidateHandler implements IExcelValidateHandler {
    @Override
    public String validate(List<String> headerList, List<String> dataList) {
        return "error";
    }
}
