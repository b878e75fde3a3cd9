/*
 * Converts between one sheet of a spreadsheet and a list of beans whose fields carry @ExcelCell,
 * pairing columns with fields by each annotation's header name. Import buffers the stream, picks
 * the .xls or .xlsx reader from its first four bytes, reads each row to text aligned with the
 * header row, and lets an optional IExcelValidateHandler judge every row. Only if no row fails are
 * the texts parsed back into bean fields. Export writes .xls only, with one header row and then
 * one row per bean. All members are static and keep no state between calls.
 */
package com.wl.framework.excel.helpers;

import com.wl.framework.excel.annotation.ExcelCell;
import com.wl.framework.excel.exception.ExcelException;
import com.wl.framework.excel.handler.IExcelValidateHandler;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.util.StreamUtils;

public class ExcelHelper {

    /**
     * Leading bytes that isExcel2007 requires before a stream is read as .xlsx.
     */
    private static byte[] xlsxHeader = {0x50, 0x4B, 0x03, 0x04};

    /**
     * Leading bytes that isExcel2003 requires before a stream is read as .xls.
     */
    private static byte[] xlsHeader = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0};

    /**
     * import excel
     *
     * @param inputStream
     * @param sheetIndex
     * @param dataClz
     * @param <T>
     * @return
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ExcelException
     * @throws ParseException
     */
    public static <T> List<T> importExcel(InputStream inputStream, int sheetIndex, Class<T> dataClz) throws IOException, IllegalAccessException, InstantiationException, ExcelException, ParseException {
        // A null handler means no row is ever rejected by validation; content problems then
        // surface only while fields are parsed.
        return importExcel(inputStream, sheetIndex, dataClz, null);
    }

    /**
     * import excel
     *
     * @param inputStream
     * @param sheetIndex
     * @param dataClz
     * @param validateHandler
     * @param <T>
     * @return
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ExcelException
     * @throws ParseException
     */
    public static <T> List<T> importExcel(InputStream inputStream, int sheetIndex, Class<T> dataClz, IExcelValidateHandler validateHandler) throws IOException, IllegalAccessException, InstantiationException, ExcelException, ParseException {
        // The whole stream is buffered because each format check reads four bytes and then calls
        // reset(); a ByteArrayInputStream's mark starts at position 0, so reset() rewinds to the
        // first byte for the next check and for the workbook parser. StreamUtils leaves the
        // caller's stream open.
        byte[] body = StreamUtils.copyToByteArray(inputStream);

        ByteArrayInputStream bais = new ByteArrayInputStream(body);
        // The .xls header is tested first; input whose first four bytes match neither header falls
        // through to IllegalArgumentException.
        if (isExcel2003(bais)) {
            return readOffice2003(bais, sheetIndex, dataClz, validateHandler);
        } else if (isExcel2007(bais)) {
            return readOffice2007(bais, sheetIndex, dataClz, validateHandler);
        } else {
            throw new IllegalArgumentException("this input stream is not excel");
        }
    }

    /**
     * export excel office-2003
     *
     * @param outputStream
     * @param dataList
     * @param dataClz
     * @param <T>
     * @throws IOException
     * @throws IllegalAccessException
     */
    public static <T> void exportExcel2003(OutputStream outputStream, List<T> dataList, Class<T> dataClz) throws IOException, IllegalAccessException {
        // Column order is the map's insertion order, which follows getDeclaredFields, whose order
        // the JDK does not fix; fields sharing a headerName give a single column bound to the
        // later field.
        Map<String, Field> excelCellMap = getExcelCellMap(dataClz);
        Set<String> headerSet = excelCellMap.keySet();
        // Filled in header order so that the field at index n feeds column n of every data row.
        List<Field> fieldList = new ArrayList<>();
        //将模型解析成workbook
        Workbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet();
        Row row = sheet.createRow(0);

        int headerIndex = 0;
        for (String header : headerSet) {
            Cell cell = row.createCell(headerIndex);
            cell.setCellValue(header);
            headerIndex++;
            fieldList.add(excelCellMap.get(header));
        }

        // Data rows start at 1 because row 0 holds the headers, so dataIndex is also the 1-based
        // position of the bean in dataList.
        int dataIndex = 1;
        // Shared by all cells of this export, so each distinct format string creates one CellStyle
        // in this workbook rather than one per cell.
        Map<String, CellStyle> cacheCellStyleMap = new HashMap<>();
        for (T t : dataList) {
            Row dataRow = sheet.createRow(dataIndex);
            int dataCellIndex = 0;

            for (Field field : fieldList) {
                Cell dataCell = dataRow.createCell(dataCellIndex);
                // Lets field.get read private fields of the bean.
                field.setAccessible(true);
                ExcelCell excelCell = field.getAnnotation(ExcelCell.class);

                // Sequence columns ignore the field and number rows instead: with start = 1 the
                // third bean gets 3 - 1 + 1 = 3; with start = 100 the first bean gets 100.
                if (excelCell.sequence()) {
                    int startSequence = excelCell.start();
                    long sequence = dataIndex - 1 + startSequence;
                    dataCell.setCellValue(sequence);
                } else {
                    // A null value, or a type other than String, Integer, Long, Date or Double,
                    // leaves the created cell empty.
                    Object obj = field.get(t);
                    if (obj instanceof String) {
                        dataCell.setCellValue((String) obj);
                    } else if (obj instanceof Integer) {
                        // Format "0" displays whole numbers without decimals; the cell still
                        // stores the value as a double.
                        CellStyle cellStyle = getCellStyle(wb, cacheCellStyleMap, "0");
                        dataCell.setCellStyle(cellStyle);
                        dataCell.setCellValue((Integer) obj);
                    } else if (obj instanceof Long) {
                        CellStyle cellStyle = getCellStyle(wb, cacheCellStyleMap, "0");
                        dataCell.setCellStyle(cellStyle);
                        dataCell.setCellValue((Long) obj);
                    } else if (obj instanceof Date) {
                        // With a blank format the date gets no date style, so the cell shows its
                        // underlying serial number.
                        String format = excelCell.format();
                        if (StringUtils.isNotBlank(format)) {
                            CellStyle cellStyle = getCellStyle(wb, cacheCellStyleMap, format);
                            dataCell.setCellStyle(cellStyle);
                        }
                        dataCell.setCellValue((Date) obj);
                    } else if (obj instanceof Double) {
                        String format = excelCell.format();
                        if (StringUtils.isNotBlank(format)) {
                            CellStyle cellStyle = getCellStyle(wb, cacheCellStyleMap, format);
                            dataCell.setCellStyle(cellStyle);
                        }
                        dataCell.setCellValue((Double) obj);
                    }
                }

                // Columns are auto-sized once, while the last bean is written, so sizing sees
                // every row; an empty dataList writes only the header row and sizes nothing.
                if (dataIndex == dataList.size()) {
                    sheet.autoSizeColumn(dataCellIndex);
                }

                dataCellIndex++;
            }
            dataIndex++;
        }

        // Writing does not close outputStream; the caller still owns it.
        wb.write(outputStream);

    }

    /**
     * export excel office-2007
     *
     * @param outputStream
     * @param dataList
     * @param dataClz
     * @param <T>
     */
    public static <T> void exportExcel2007(OutputStream outputStream, List<T> dataList, Class<T> dataClz) {

        // Every call throws, so .xlsx output has to go through exportExcel2003's .xls format
        // instead.
        throw new UnsupportedOperationException("this method not supported");
    }

    /**
     * read excel office-2003
     *
     * @param inputStream
     * @param sheetIndex
     * @param dataClz
     * @param <T>
     * @return
     * @throws IOException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ExcelException
     * @throws ParseException
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> readOffice2003(InputStream inputStream, int sheetIndex, Class<T> dataClz, IExcelValidateHandler validateHandler)
            throws IOException, InstantiationException, IllegalAccessException, ExcelException, ParseException {

        // sheetIndex is 0-based; POI rejects an index beyond the last sheet.
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook(inputStream);
        HSSFSheet sheet = hssfWorkbook.getSheetAt(sheetIndex);
        // Row 0 is the header. Rows 1 to the last row are read as data, by index; missing (empty)
        // rows are skipped.
        int rows = sheet.getLastRowNum() + 1;
        HSSFRow headerRow = sheet.getRow(0);
        // The header row is read without a header list, so its width is its count of physical
        // cells, and every data row is then read to exactly that width.
        List<String> headerDataList = getRowData(headerRow, null, null);

        List<List<String>> dataList = new ArrayList<>();
        // With a handler, errorList gets one entry per kept row, null for rows that passed, so
        // index i of errorList matches index i of dataList.
        List<String> errorList = new ArrayList<>();
        Map<String, Field> excelCellMap = getExcelCellMap(dataClz);

        boolean hasError = false;

        // Every row is validated before any is converted, so an ExcelException reports all failing
        // rows at once instead of stopping at the first.
        for (int i = 1; i < rows; i++) {
            HSSFRow row = sheet.getRow(i);
            if (row == null) {
                continue;
            }
            List<String> rowDataList = getRowData(row, headerDataList, excelCellMap);

            if (validateHandler != null) {
                String error = validateHandler.validate(headerDataList, rowDataList);
                if (error != null) {
                    hasError = true;
                }

                errorList.add(error);
            }
            dataList.add(rowDataList);
        }

        if (hasError) {
            // The exception carries the header, the raw text of every kept row and the per-row
            // errors; no bean has been built yet.
            throw new ExcelException(headerDataList, dataList, errorList);
        }


        List<T> dataBeanList = new ArrayList<>();
        // dataList holds one entry per non-empty data row, in sheet order.
        for (int i = 0; i < dataList.size(); i++) {
            List<String> rowDataList = dataList.get(i);

            // A number or date that fails to parse here propagates and discards the beans already
            // built.
            T t = packageData(rowDataList, headerDataList, dataClz);
            dataBeanList.add(t);
        }

        return dataBeanList;
    }

    /**
     * read excel office-2007
     *
     * @param inputStream
     * @param sheetIndex
     * @param dataClz
     * @param <T>
     * @return
     * @throws IOException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ExcelException
     * @throws ParseException
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> readOffice2007(InputStream inputStream, int sheetIndex, Class<T> dataClz, IExcelValidateHandler validateHandler) throws IOException, InstantiationException, IllegalAccessException, ExcelException, ParseException {
        // Same flow as the .xls reader, on POI's XSSF model.
        XSSFWorkbook xssfWorkbook = new XSSFWorkbook(inputStream);

        // sheetIndex is 0-based; POI rejects an index beyond the last sheet.
        XSSFSheet sheet = xssfWorkbook.getSheetAt(sheetIndex);
        // Missing (empty) rows between data rows are skipped.
        int rows = sheet.getLastRowNum() + 1;
        XSSFRow headerRow = sheet.getRow(0);
        List<String> headerDataList = getRowData(headerRow, null, null);

        List<List<String>> dataList = new ArrayList<>();
        List<String> errorList = new ArrayList<>();
        Map<String, Field> excelCellMap = getExcelCellMap(dataClz);
        boolean hasError = false;

        for (int i = 1; i < rows; i++) {
            XSSFRow row = sheet.getRow(i);
            if (row == null) {
                continue;
            }
            List<String> rowDataList = getRowData(row, headerDataList, excelCellMap);

            if (validateHandler != null) {
                String error = validateHandler.validate(headerDataList, rowDataList);
                if (error != null) {
                    hasError = true;
                }

                errorList.add(error);
            }

            dataList.add(rowDataList);
        }

        if (hasError) {
            // Thrown only after all rows are read, so every failing row is reported together.
            throw new ExcelException(headerDataList, dataList, errorList);
        }

        List<T> dataBeanList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            List<String> rowDataList = dataList.get(i);
            // Conversion runs only once validation has passed for every row.
            T t = packageData(rowDataList, headerDataList, dataClz);

            dataBeanList.add(t);
        }

        return dataBeanList;
    }

    private static Map<String, Field> getExcelCellMap(Class<?> clz) {
        Field[] fields = clz.getDeclaredFields();
        Map<String, Field> excelCellMap = new LinkedHashMap<>();
        for (Field field : fields) {
            if (field.isAnnotationPresent(ExcelCell.class)) {
                ExcelCell excelCell = field.getAnnotation(ExcelCell.class);
                excelCellMap.put(excelCell.headerName(), field);
            }
        }

        return excelCellMap;
    }

    /**
     * package data object
     *
     * @param dataList
     * @param headerDataList
     * @param clz
     * @param <T>
     * @return
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ParseException
     */
    private static <T> T packageData(List<String> dataList, List<String> headerDataList, Class<T> clz) throws IllegalAccessException, InstantiationException, ParseException {
        // Needs an accessible no-argument constructor; failures to instantiate propagate as the
        // declared reflection exceptions.
        T t = clz.newInstance();
        Field[] fields = clz.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(ExcelCell.class)) {
                Class<?> fieldType = field.getType();
                ExcelCell excelCell = field.getAnnotation(ExcelCell.class);
                String headerName = excelCell.headerName();

                // Every annotated header must appear in the sheet's header row, since indexOf
                // returns -1 otherwise and get(-1) throws IndexOutOfBoundsException. With headers
                // [Name, Age] and a row [Bob, 30.0], the Age field reads index 1, "30.0".
                int dataIndex = headerDataList.indexOf(headerName);
                String data = dataList.get(dataIndex);

                field.setAccessible(true);
                // Blank text leaves the field at its default. String, Integer, Long, Double and Date
                // fields are filled; numbers may come as numeric cell text such as "12.0" or "9.0E9".
                if (StringUtils.isNotBlank(data)) {
                    if (String.class.equals(fieldType)) {
                        field.set(t, data);
                    } else if (Integer.class.equals(fieldType)) {
                        // BigDecimal accepts the text written for numeric cells, so "30.0" gives
                        // 30; fractions are dropped, so "2.7" gives 2, and on overflow intValue
                        // keeps only the low 32 bits. Non-numeric text throws
                        // NumberFormatException.
                        Integer value = new BigDecimal(data).intValue();
                        field.set(t, value);
                    } else if (Long.class.equals(fieldType)) {
                        // "9.0E9", the text of a large numeric cell, parses through BigDecimal to
                        // 9000000000.
                        Long value = new BigDecimal(data).longValue();
                        field.set(t, value);
                    } else if (Double.class.equals(fieldType)) {
                        // Text that is not a number, such as a formula string, throws
                        // NumberFormatException.
                        field.set(t, Double.valueOf(data));
                    } else if (Date.class.equals(fieldType)) {
                        String format = excelCell.format();
                        // Date cells were written to text with this same pattern by getRowData, so
                        // they parse back; a date typed as plain text must match the pattern or
                        // ParseException is thrown.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

                        Date value = dateFormat.parse(data);

                        field.set(t, value);
                    }
                }
            }
        }
        return t;
    }

    /**
     * get cell style
     *
     * @param wb
     * @param cachCellStyleMap
     * @param format
     * @return
     */
    private static CellStyle getCellStyle(Workbook wb, Map<String, CellStyle> cachCellStyleMap, String format) {
        // Keyed by format text only, so a map must serve a single workbook: a style belongs to the
        // workbook that created it.
        if (cachCellStyleMap.containsKey(format)) {
            return cachCellStyleMap.get(format);
        }

        CellStyle cellStyle = wb.createCellStyle();
        // Returns the index of a built-in format for this pattern, or registers the pattern in the
        // workbook and returns the new index.
        short df = wb.createDataFormat().getFormat(format);
        cellStyle.setDataFormat(df);

        cachCellStyleMap.put(format, cellStyle);
        return cellStyle;
    }


    /**
     * get office-2003 row data
     *
     * @param row
     * @param headerList
     * @param excelCellMap
     * @return
     */
    private static List<String> getRowData(HSSFRow row, List<String> headerList, Map<String, Field> excelCellMap) {

        List<String> dataList = new ArrayList<>();
        // Data rows use the header width, so cells beyond the last header are ignored and absent
        // cells become empty strings, keeping each list aligned with the headers by index.
        int cellNum = headerList == null ? row.getPhysicalNumberOfCells() : headerList.size();

        for (int i = 0; i < cellNum; i++) {
            HSSFCell cell = row.getCell(i);

            String header = null;
            if (headerList != null) {
                header = headerList.get(i);
            }
            String value = null;

            if (cell == null) {
                value = "";
            } else {
                int cellType = cell.getCellType();
                if (HSSFCell.CELL_TYPE_STRING == cellType) {
                    value = cell.getStringCellValue();
                } else if (HSSFCell.CELL_TYPE_NUMERIC == cellType) {
                    double doubleValue = cell.getNumericCellValue();
                    // excelCellMap is null only when reading the header row, and then header is
                    // null too.
                    if (HSSFDateUtil.isCellDateFormatted(cell) && excelCellMap.get(header) != null) {
                        // A date cell whose column header maps to an @ExcelCell field: that field's
                        // format turns the date into text packageData can parse. Other date cells
                        // are read as plain numbers.
                        String format = excelCellMap.get(header).getAnnotation(ExcelCell.class).format();
                        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

                        // getJavaDate converts the serial day count into a Date in the JVM's
                        // default time zone.
                        Date dateValue = HSSFDateUtil.getJavaDate(doubleValue);
                        value = dateFormat.format(dateValue);
                    } else {
                        // Numbers come out as Java double text: 30 becomes "30.0" and 9000000000
                        // becomes "9.0E9", both of which packageData's BigDecimal parsing accepts.
                        value = String.valueOf(doubleValue);
                    }
                } else if (HSSFCell.CELL_TYPE_BLANK == cellType) {
                    value = "";
                } else if (HSSFCell.CELL_TYPE_BOOLEAN == cellType) {
                    boolean booleanValue = cell.getBooleanCellValue();
                    // Gives "true" or "false"; a String field stores that text, while a numeric
                    // field fails to parse it.
                    value = String.valueOf(booleanValue);
                } else if (HSSFCell.CELL_TYPE_ERROR == cellType) {
                    // Error cells read as empty, so packageData leaves the matching field at its
                    // default.
                    value = "";
                } else if (HSSFCell.CELL_TYPE_FORMULA == cellType) {
                    // Formula cells yield the formula text, for example "SUM(A1:A3)", not its
                    // computed value.
                    value = cell.getCellFormula();
                }
            }

            dataList.add(value);
        }

        return dataList;
    }

    /**
     * get row data for office-2007
     *
     * @param row
     * @param headerList
     * @param excelCellMap
     * @return
     */
    private static List<String> getRowData(XSSFRow row, List<String> headerList, Map<String, Field> excelCellMap) {
        // Same conversion as the .xls overload; only the POI row and cell classes differ.
        List<String> dataList = new ArrayList<>();
        // Data rows take the header width so their values line up with the headers by index;
        // missing cells read as empty strings.
        int cellNum = headerList == null ? row.getPhysicalNumberOfCells() : headerList.size();

        for (int i = 0; i < cellNum; i++) {
            XSSFCell cell = row.getCell(i);

            String header = null;
            if (headerList != null) {
                header = headerList.get(i);
            }
            String value = null;

            if (cell == null) {
                value = "";
            } else {
                int cellType = cell.getCellType();
                if (XSSFCell.CELL_TYPE_STRING == cellType) {
                    value = cell.getStringCellValue();
                } else if (XSSFCell.CELL_TYPE_NUMERIC == cellType) {
                    double doubleValue = cell.getNumericCellValue();
                    // DateUtil decides whether the XSSF cell is date formatted; the serial number
                    // is then converted by HSSFDateUtil, which works on the plain double.
                    if (DateUtil.isCellDateFormatted(cell) && excelCellMap.get(header) != null) {
                        String format = excelCellMap.get(header).getAnnotation(ExcelCell.class).format();
                        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

                        Date dateValue = HSSFDateUtil.getJavaDate(doubleValue);
                        value = dateFormat.format(dateValue);
                    } else {
                        value = String.valueOf(doubleValue);
                    }
                } else if (XSSFCell.CELL_TYPE_BLANK == cellType) {
                    value = "";
                } else if (XSSFCell.CELL_TYPE_BOOLEAN == cellType) {
                    boolean booleanValue = cell.getBooleanCellValue();
                    value = String.valueOf(booleanValue);
                } else if (XSSFCell.CELL_TYPE_ERROR == cellType) {
                    value = "";
                } else if (XSSFCell.CELL_TYPE_FORMULA == cellType) {
                    // As in the .xls reader, formula cells give the formula text rather than its
                    // result.
                    value = cell.getCellFormula();
                }
            }

            dataList.add(value);
        }

        return dataList;
    }

    /**
     * is excel2007
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    private static boolean isExcel2007(InputStream inputStream) throws IOException {
        byte[] headerBytes = new byte[4];
        // reset() afterwards rewinds only if the stream's mark is at its start, as with the
        // ByteArrayInputStream built in importExcel; otherwise the next reader would miss these
        // four bytes.
        inputStream.read(headerBytes);

        // All four bytes must match; a match on fewer selects nothing.
        boolean isExcel2007 = headerBytes[0] == xlsxHeader[0] && headerBytes[1] == xlsxHeader[1] && headerBytes[2] == xlsxHeader[2] && headerBytes[3] == xlsxHeader[3];

        //reset for read
        inputStream.reset();

        return isExcel2007;
    }

    /**
     * is excel2003
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    private static boolean isExcel2003(InputStream inputStream) throws IOException {
        byte[] headerBytes = new byte[4];

        // Reads the same four bytes isExcel2007 reads next, which works only because the following
        // reset() rewinds to the mark at position 0.
        inputStream.read(headerBytes);
        // All four bytes must equal the .xls header for the stream to go to the HSSF reader.
        boolean isExcel2003 = headerBytes[0] == xlsHeader[0] && headerBytes[1] == xlsHeader[1] && headerBytes[2] == xlsHeader[2] && headerBytes[3] == xlsHeader[3];

        //reset for read
        inputStream.reset();

        return isExcel2003;
    }

    public static void main(String[] args) throws FileNotFoundException {
        String path = "/Users/demo/Documents/import-win2.xls";
        FileInputStream fileInputStream = new FileInputStream(path);


    }
}
