/*
 * Tests ExcelHelper against the Person bean, whose @ExcelCell fields define the columns. One test
 * exports .xls and reads the file back, checking layout, formats and type conversion. Another
 * builds .xlsx and .xls sheets by hand, with reordered headers, an extra column, an empty name and
 * a missing row, then imports them with and without a row validator. The last test feeds bytes
 * that are not Excel.
 */
package com.wl.framework.excel.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.wl.framework.excel.annotation.ExcelCell;
import com.wl.framework.excel.exception.ExcelException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelHelperTest {

    public static class Person {
        /**
         * Person.of never sets no, yet the export puts 2.0 in the second data row, so with
         * sequence = true this column holds running numbers counted from start.
         */
        @ExcelCell(headerName = "No", sequence = true, start = 1)
        private String no;
        @ExcelCell(headerName = "Name")
        private String name;
        @ExcelCell(headerName = "Birthday", format = "yyyy-MM-dd")
        private Date birthday;
        @ExcelCell(headerName = "Amount", format = "0.00")
        private Double amount;
        @ExcelCell(headerName = "Qty")
        private Integer qty;
        /**
         * The test value 9000000000 is above Integer.MAX_VALUE (2147483647), so the import must
         * convert it to long without passing through int.
         */
        @ExcelCell(headerName = "Big")
        private Long big;

        static Person of(String name, Date birthday, Double amount, Integer qty, Long big) {
            Person p = new Person();
            p.name = name;
            p.birthday = birthday;
            p.amount = amount;
            p.qty = qty;
            p.big = big;
            return p;
        }
    }

    private static Date day(String s) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(s);
    }

    @Test
    public void exportsXlsAndImportsItBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExcelHelper.exportExcel2003(out, Arrays.asList(Person.of("Ann", day("1990-02-03"), 1.5, 12, 9000000000L),
                Person.of("Bob", day("1985-12-31"), 2.25, null, null)), Person.class);

        Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        // Columns follow Person's field order: No is column 0, Name column 1, Birthday 2 and
        // Amount 3.
        assertEquals("Name", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals(2.0, sheet.getRow(2).getCell(0).getNumericCellValue(), 0);
        assertEquals("yyyy-MM-dd", sheet.getRow(1).getCell(2).getCellStyle().getDataFormatString());
        assertEquals("0.00", sheet.getRow(2).getCell(3).getCellStyle().getDataFormatString());

        List<Person> people = ExcelHelper.importExcel(new ByteArrayInputStream(out.toByteArray()), 0, Person.class);
        assertEquals(2, people.size());
        // The numeric sequence cell, read into a String field, comes back as the double's text
        // 1.0, not 1.
        assertEquals("1.0", people.get(0).no);
        assertEquals("Bob", people.get(1).name);
        assertEquals(day("1985-12-31"), people.get(1).birthday);
        assertEquals(Double.valueOf(1.5), people.get(0).amount);
        assertEquals(Integer.valueOf(12), people.get(0).qty);
        assertEquals(Long.valueOf(9000000000L), people.get(0).big);
        assertNull(people.get(1).qty);
    }

    @Test
    public void importsXlsxAndXlsWithGapsAndValidatesRows() throws Exception {
        for (Workbook wb : Arrays.asList(new XSSFWorkbook(), new HSSFWorkbook())) {
            Sheet sheet = wb.createSheet();
            Row header = sheet.createRow(0);
            header.createCell(0).setCellValue("Name");
            // The headers are in a different order from Person's fields, so columns must be
            // matched to fields by header name, not by position.
            header.createCell(1).setCellValue("No");
            header.createCell(2).setCellValue("Birthday");
            header.createCell(3).setCellValue("Amount");
            header.createCell(4).setCellValue("Qty");
            header.createCell(5).setCellValue("Big");
            // a date column that no field maps
            header.createCell(6).setCellValue("Joined");
            CellStyle dateStyle = wb.createCellStyle();
            dateStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
            Row first = sheet.createRow(1);
            first.createCell(0).setCellValue("Ann");
            first.createCell(6).setCellValue(day("2001-01-01"));
            first.getCell(6).setCellStyle(dateStyle);
            Row second = sheet.createRow(2);
            second.createCell(0).setCellValue("");
            second.createCell(1).setCellValue("x7");
            // row 3 is missing
            sheet.createRow(4).createCell(0).setCellValue("Cy");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);

            List<Person> people = ExcelHelper.importExcel(new ByteArrayInputStream(out.toByteArray()), 0, Person.class);
            // There are three people, not four: the row that was never created is skipped, while
            // the row with an empty name still yields a Person.
            assertEquals(3, people.size());
            assertEquals("Ann", people.get(0).name);
            assertEquals("x7", people.get(1).no);
            assertEquals("Cy", people.get(2).name);

            try {
                // The validator gets the headers and one row as strings indexed by column. Here
                // column 0 is Name, and returning null accepts the row.
                ExcelHelper.importExcel(new ByteArrayInputStream(out.toByteArray()), 0, Person.class,
                        (headers, row) -> row.get(0).isEmpty() ? "name missing" : null);
                fail();
            } catch (ExcelException e) {
                assertEquals(Arrays.asList("Name", "No", "Birthday", "Amount", "Qty", "Big", "Joined"), e.getHeaders());
                // Rows are padded with empty strings to the header width: the second data row had
                // only cells 0 and 1, yet its list has seven entries.
                assertEquals(Arrays.asList("", "x7", "", "", "", "", ""), e.getRows().get(1));
                // There is one entry per data row that exists, null where the validator accepted
                // it. The missing sheet row gets no entry, so Cy is at index 2.
                assertEquals(Arrays.asList(null, "name missing", null), e.getErrors());
            }
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesInputThatIsNoExcel() throws Exception {
        // Plain CSV text is neither .xls nor .xlsx and must be refused with
        // IllegalArgumentException.
        ExcelHelper.importExcel(new ByteArrayInputStream("name,no\n".getBytes()), 0, Person.class);
    }
}
