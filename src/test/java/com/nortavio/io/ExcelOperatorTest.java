/*
 * Checks the ExcelOperator round trip for both .xls and .xlsx: exportOut writes named sheets from
 * a map of row lists, and exportIn reads the file back into the same shape. data gives one sheet
 * whose first row is a header, and newPath gives a temp path with no file yet, so each export
 * creates it. Further tests cover blank rows and cells and refusal of empty data.
 */
package com.nortavio.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelOperatorTest {

    /**
     * The header row is not expected back from exportIn, and the float heights return as doubles.
     */
    static Map<String, List<List>> data() {
        Map<String, List<List>> dataMap = new HashMap<>();
        dataMap.put("人员", Arrays.asList(
                Arrays.asList("姓名", "身高"),
                Arrays.asList("张三", 1.75f),
                Arrays.asList("李四", 1.5f)));
        return dataMap;
    }

    static String newPath(String suffix) throws Exception {
        File file = File.createTempFile("excel", suffix);
        // Only the unique name is kept: deleting the file frees the path for the export, and
        // deleteOnExit removes whatever is written there when the JVM exits.
        file.delete();
        file.deleteOnExit();
        return file.getPath();
    }

    @Test
    public void exportThenImport() throws Exception {
        for (String suffix : new String[]{".xls", ".xlsx"}) {
            String path = newPath(suffix);
            ExcelOperator excel = new ExcelOperator(path);
            // After an export with an image, exportIn returns an empty row list for the sheet
            // named 截图.
            String result = excel.exportOut(data(), Arrays.asList("人员"), new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB));
            assertTrue(result, result.startsWith("导出成功"));
            Map<String, List<List>> read = excel.exportIn(path);
            // 1.75f is read back as the double 1.75, and the header row is absent from the result.
            assertEquals(Arrays.asList(Arrays.asList("张三", 1.75), Arrays.asList("李四", 1.5)), read.get("人员"));
            assertEquals(Collections.emptyList(), read.get("截图"));
        }
    }

    @Test
    public void blankRowsAndCellsAreRead() throws Exception {
        for (String suffix : new String[]{".xls", ".xlsx"}) {
            String path = newPath(suffix);
            try (Workbook wb = suffix.equals(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
                 FileOutputStream out = new FileOutputStream(path)) {
                Sheet sheet = wb.createSheet("表");
                sheet.createRow(0).createCell(0).setCellValue("名称");
                // Row 1 is never created and row 2 has no cell 1, so exportIn must give an empty
                // list for the missing row and "" for the missing cell; row 0 is taken as the
                // header and dropped.
                Row row = sheet.createRow(2);
                row.createCell(0).setCellValue("a");
                row.createCell(2).setCellValue("c");
                // A sheet with no rows at all reads back as an empty list.
                wb.createSheet("后");
                wb.write(out);
            }
            Map<String, List<List>> read = new ExcelOperator(path).exportIn(path);
            assertEquals(Arrays.asList(Collections.emptyList(), Arrays.asList("a", "", "c")), read.get("表"));
            assertEquals(Collections.emptyList(), read.get("后"));
        }
    }

    @Test
    public void emptyDataIsRefused() throws Exception {
        String path = newPath(".xlsx");
        // An empty data map returns this message and must not create the file.
        assertEquals("数据为空！", new ExcelOperator(path).exportOut(new HashMap<>(), Arrays.asList("a")));
        assertTrue(!new File(path).exists());
    }
}
