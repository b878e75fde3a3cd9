/*
 * Checks one spreadsheet data row against the sheet's header row and returns error text, or null
 * when the row passes.
 */
package com.wl.framework.excel.handler;

import java.util.List;

public interface IExcelValidateHandler {

    String validate(List<String> headerList, List<String> dataList);
}
