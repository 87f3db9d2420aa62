/*
 * Writes tables of rows to an xls or xlsx workbook and reads such workbooks back into the same
 * shape: a map from sheet name to a list of rows, each row a list of cell values. The suffix of
 * the constructor path fixes the format. The exportOut overloads check for data, ask before
 * overwriting and hand off to the 2003 or 2007 writer. The two writers share one row-and-cell loop
 * and can add a screenshot sheet or advance a progress dialog. exportIn picks the matching reader,
 * which skips each sheet's first row and returns whatever it read, even after an error.
 */
package com.nortavio.io;

import com.nortavio.swing.dialog.DialogUtils;
import com.nortavio.swing.dialog.ProgressDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel文件操作类
 *
 * <p/>
 * excel类型有2003、2007；
 * API：
 * 导入：
 * public Map<String, List<List>> exportIn(String filePath)
 * 导出：
 * public String exportOut (Map<String, List<List>> dataMap, List<String> sheets)
 * public String exportOut(Map<String, List<List>> dataMap, List<String> sheets, BufferedImage image)
 * public String exportOut(Map<String, List<List>> dataMap, List<String> sheets, ProgressDialog pd)
 *
 */
public class ExcelOperator {
    /**
     * This is set once by the constructor. Its suffix decides the export format and also which
     * reader exportIn uses.
     */
    private String filePath;//文件路径
    private Logger log = Logger.getLogger(ExcelOperator.class.getName()); //保存了日志的信息


    /**
     * excel文件操作类，路径无xls/xlsx后缀时默认补上.xls
     */
    public ExcelOperator(String filePath) {
        // report becomes report.xls and report.txt becomes report.txt.xls. Paths already ending in
        // .xls or .xlsx are kept, so exactly one writer branch always matches later.
        if (!filePath.endsWith(".xls") && !filePath.endsWith(".xlsx")) filePath += ".xls";
        this.filePath = filePath;
    }

    /**
     * 导出excel
     *
     * @param dataMap 数据表
     * @param sheets  工作簿列表
     * @return 导出是否成功
     */
    public String exportOut(Map<String, List<List>> dataMap, List<String> sheets) {
        // A null or empty map returns a message without touching the file or showing any dialog.
        if(dataMap == null || dataMap.isEmpty()){//数据空
            return "数据为空！";
        }


        File file = new File(filePath);
        if (file.exists()) {
            // Declining the overwrite prompt returns null, unlike the message strings of the other
            // outcomes, so callers must allow for a null result.
            if(!DialogUtils.ShowConfirm("文件"+filePath+"已存在，是否覆盖该文件?"))return null;
        }

        boolean bState = false;
        if (filePath.endsWith("xlsx"))
            bState = exportOut2007(dataMap, sheets, null, null);
        else if (filePath.endsWith("xls"))
            bState = exportOut2003(dataMap, sheets, null, null);

        // Any IOException inside the writer, including a failure to open the target for writing,
        // ends here.
        if(!bState) return "导出失败，请检查文件是否被打开！";
        return String.format("导出成功，文件位置'%s'",file.getAbsolutePath());
    }

    /**
     * 导出excel（含截图）
     *
     * @param dataMap 数据表
     * @param sheets  工作簿列表
     * @return 导出是否成功
     */
    public String exportOut(Map<String, List<List>> dataMap, List<String> sheets, BufferedImage image) {
        if(dataMap == null || dataMap.isEmpty()){//数据空
            return "数据为空！";
        }
        // The checks and suffix dispatch match the two-argument form. The image is passed on and
        // placed on an extra sheet after the data sheets.
        File file = new File(filePath);
        if (file.exists()) {
            if(!DialogUtils.ShowConfirm("文件"+filePath+"已存在，是否覆盖该文件?"))return null;
        }
        boolean bState = false;
        if (filePath.endsWith("xlsx"))
            bState = exportOut2007(dataMap, sheets, image, null);
        else if (filePath.endsWith("xls"))
            bState = exportOut2003(dataMap, sheets, image, null);
        if(!bState) return "导出失败，请检查文件是否被打开！";
        return String.format("导出成功，文件位置'%s'",file.getAbsolutePath());
    }

    /**
     * 导出excel（含进度条）
     *
     * @param dataMap 数据表
     * @param sheets  工作簿列表
     * @param pd      进度条
     * @return 导出是否成功
     */
    public String exportOut(Map<String, List<List>> dataMap, List<String> sheets, ProgressDialog pd) {
        if(dataMap == null || dataMap.isEmpty()) {//数据空
            return "数据为空！";
        }
        File file = new File(filePath);
        if (file.exists()) {
            if(!DialogUtils.ShowConfirm("文件"+filePath+"已存在，是否覆盖该文件?"))return null;
        }
        if(null != pd){
            // The maximum is the total row count of every list in dataMap. The writers advance the
            // dialog once for each row they actually write.
            int maxCount = 0; //总数量
            for (Iterator iterator = dataMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // A null list counts as zero rows.
                List<List> list = dataMap.get(entry.getKey());
                maxCount += (null == list ? 0 : list.size());
            }
            pd.setMaxValue(maxCount);
        }
        boolean bState = false;
        if (filePath.endsWith("xlsx"))
            bState = exportOut2007(dataMap, sheets, null, pd);
        else if (filePath.endsWith("xls"))
            bState = exportOut2003(dataMap, sheets, null, pd);
        if(!bState) return "导出失败，请检查文件是否被打开！";
        return String.format("导出成功，文件位置'%s'",file.getAbsolutePath());
    }

    /**
     * 导出xls类型excel
     *
     * @param dataMap 数据表
     * @param sheets  工作簿列表
     * @param pd      进度条
     * @return 导出是否成功
     */
    private boolean exportOut2003(Map<String, List<List>> dataMap, List<String> sheets, BufferedImage image, ProgressDialog pd) {
        try {

            // Sheets are created in the order of the sheets list, so index i is the sheet just
            // made and setSheetName names it. dataMap keys that are not in sheets are never
            // written. Names in sheets that have no data become empty sheets.
            HSSFWorkbook wb = new HSSFWorkbook();
            for (int i = 0; i < sheets.size(); i++) {
                String sheetName = sheets.get(i);
                HSSFSheet sheet = wb.createSheet();
                wb.setSheetName(i, sheetName);
                List<List> list = dataMap.get(sheetName);
                if (list == null || list.isEmpty()) continue;
                for (int j = 0; j < list.size(); j++) {
                    List valueList = list.get(j);
                    // Each inner list becomes row j, with its items in columns 0, 1, 2 and so on.
                    // Rows may differ in length.
                    HSSFRow row = sheet.createRow((short) j);
                    for (int k = 0; k < valueList.size(); k++) {
                        HSSFCell cell = row.createCell(k);
                        // Only Float items become numeric cells, through their string form: 2.5f
                        // gives "2.5" and then 2.5. A null item is not a Float, so it becomes an
                        // empty string. Every other type, Integer and Double included, is written
                        // as its toString text.
                        if (valueList.get(k) instanceof Float)
                            cell.setCellValue(valueList.get(k) == null ? 0f : Double.parseDouble(valueList.get(k).toString()));
                        else
                            cell.setCellValue(valueList.get(k) == null ? "" : valueList.get(k).toString());
                    }
                    if (null != pd) {
                        // The dialog advances once per written row, not once per cell.
                        pd.setValue(pd.getValue() + 1);
                    }
                }
            }
            // The screenshot is encoded as PNG in memory and placed on an extra sheet appended
            // after all the data sheets.
            if (image != null) {
                HSSFSheet sheet = wb.createSheet();
                wb.setSheetName(wb.getSheetIndex(sheet), "截图");
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                ImageIO.write(image, "PNG", outStream);
                HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
                // With zero offsets, the picture is anchored from the cell at column 1, row 1 to
                // the cell at column 10, row 20, counted from zero. Its drawn size therefore
                // follows that cell range rather than the image's pixel size.
                HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 0, 0, (short) 1, 1, (short) 10, 20);
                patriarch.createPicture(anchor, wb.addPicture(outStream.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG));
            }
            // The file is opened only after the whole workbook has been built, so an exception
            // while filling cells leaves any existing file as it was.
            try (FileOutputStream fileout = new FileOutputStream(filePath)) {
                wb.write(fileout);
            }
            return true;
        } catch (IOException e) {
            log.error(e.getMessage());
            return false;
        }
    }

    /**
     * 导出xlsx类型excel
     *
     * @param dataMap 数据表
     * @param sheets  工作簿列表
     * @param pd      进度条
     * @return 导出是否成功
     */
    private boolean exportOut2007(Map<String, List<List>> dataMap, List<String> sheets, BufferedImage image, ProgressDialog pd) {
        try {

            // This mirrors exportOut2003 cell for cell but builds an XSSF workbook, which is
            // written in the xlsx format.
            XSSFWorkbook wb = new XSSFWorkbook();
            for (int i = 0; i < sheets.size(); i++) {
                String sheetName = sheets.get(i);
                XSSFSheet sheet = wb.createSheet();
                wb.setSheetName(i, sheetName);
                List<List> list = dataMap.get(sheetName);
                if (list == null || list.isEmpty()) continue;
                for (int j = 0; j < list.size(); j++) {
                    List valueList = list.get(j);
                    XSSFRow row = sheet.createRow((short) j);
                    for (int k = 0; k < valueList.size(); k++) {
                        XSSFCell cell = row.createCell(k);
                        if (valueList.get(k) instanceof Float)
                            cell.setCellValue(valueList.get(k) == null ? 0f : Double.parseDouble(valueList.get(k).toString()));
                        else
                            cell.setCellValue(valueList.get(k) == null ? "" : valueList.get(k).toString());
                    }
                    if (null != pd) {
                        pd.setValue(pd.getValue() + 1);
                    }
                }
            }
            if (image != null) {
                XSSFSheet sheet = wb.createSheet();
                wb.setSheetName(wb.getSheetIndex(sheet), "截图");
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                ImageIO.write(image, "PNG", outStream);
                XSSFDrawing patriarch = sheet.createDrawingPatriarch();
                // The XSSF anchor takes plain ints and spans the same cell range as the 2003
                // writer.
                XSSFClientAnchor anchor = new XSSFClientAnchor(0, 0, 0, 0, 1, 1, 10, 20);
                patriarch.createPicture(anchor, wb.addPicture(outStream.toByteArray(), XSSFWorkbook.PICTURE_TYPE_PNG));
            }
            try (FileOutputStream fileout = new FileOutputStream(filePath)) {
                wb.write(fileout);
            }
            return true;
        } catch (IOException e) {
            log.error(e.getMessage());
            return false;
        }
    }


    /**
     * 导入excel
     *
     * @param filePath 文件路径及名字
     * @return excel数据表
     */
    public Map<String, List<List>> exportIn(String filePath) {
        // The reader is chosen by this object's path suffix, but the file read is the filePath
        // argument. Both need to be in the same format.
        Map<String, List<List>> dataMap = new HashMap<>();//数据表
        if (this.filePath.endsWith("xlsx"))
            dataMap = exportIn2007(filePath);
        else if (this.filePath.endsWith("xls"))
            dataMap = exportIn2003(filePath);
        return dataMap;
    }

    /**
     * 导入xls类型excel
     *
     * @param filePath 文件路径及名字
     * @return excel数据表
     */
    public Map<String, List<List>> exportIn2003(String filePath) {
        Map<String, List<List>> dataMap = new HashMap<>();//数据表
        FileInputStream fis;
        try {

            // A missing or unopenable file is logged and yields the empty map.
            fis = new FileInputStream(filePath);

        } catch (FileNotFoundException e) {
            log.error(e.getMessage());
            return dataMap;
        }
        HSSFWorkbook wb;
        try {
            // Input that the xls parser rejects is caught here and also yields the empty map.
            wb = new HSSFWorkbook(fis);
            // With this policy, getCell never returns null for a gap inside a row, so getCellType
            // can be called directly. A blank cell reaches the default branch and becomes an empty
            // string.
            wb.setMissingCellPolicy(Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        } catch (Exception e) {
            log.error(e.getMessage());
            return dataMap;
        }
        try {
            // Each sheet becomes one map entry keyed by its name. Sheet names are unique within a
            // workbook, so no entry replaces another.
            for (int i = 0; i < wb.getNumberOfSheets(); i++) {
                HSSFSheet sheet = wb.getSheetAt(i);
                List<List> sheetData = new ArrayList<>();
                // Row 0 is skipped as a header; rows are read by index up to getLastRowNum. A
                // missing row reads as an empty list and a missing cell as an empty string.
                for (int j = 1; j <= sheet.getLastRowNum(); j++) {
                    HSSFRow row = sheet.getRow(j);
                    List rowData = new ArrayList<>();
                    // getLastCellNum is one past the last cell index, so k covers every column up
                    // to the last used one.
                    for (int k = 0; row != null && k < row.getLastCellNum(); k++)
                        switch (row.getCell(k).getCellType()) {

                            case HSSFCell.CELL_TYPE_NUMERIC:// 数字类型
                                // Numeric cells are stored as Double. An integer 3 reads as 3.0,
                                // and a date cell reads as its serial number.
                                rowData.add(row.getCell(k).getNumericCellValue());
                                break;
                            case HSSFCell.CELL_TYPE_STRING:// 字符串类型
                                rowData.add(row.getCell(k).getStringCellValue());
                                break;
                            default:
                                // All other cell types are stored as the cell's toString text.
                                rowData.add(row.getCell(k).toString());
                                break;
                        }
                    sheetData.add(rowData);
                }
                dataMap.put(sheet.getSheetName(), sheetData);
            }
            // An exception part way through returns the sheets finished so far. The sheet being
            // read when it failed is not added.
            return dataMap;
        } catch (Exception e) {
            log.error(e.getMessage());

            return dataMap;
        }
    }

    /**
     * 导入xlsx类型excel
     *
     * @param filePath 文件路径及名字
     * @return excel数据表
     */
    public Map<String, List<List>> exportIn2007(String filePath) {
        Map<String, List<List>> dataMap = new HashMap<>();//数据表
        FileInputStream fis;
        try {

            fis = new FileInputStream(filePath);

        } catch (FileNotFoundException e) {
            log.error(e.getMessage());
            return dataMap;
        }
        XSSFWorkbook wb;
        try {
            // Input that is not in the xlsx format fails here and yields the empty map.
            wb = new XSSFWorkbook(fis);
            wb.setMissingCellPolicy(Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        } catch (Exception e) {
            log.error(e.getMessage());

            return dataMap;
        }
        try {
            for (int i = 0; i < wb.getNumberOfSheets(); i++) {
                XSSFSheet sheet = wb.getSheetAt(i);
                List<List> sheetData = new ArrayList<>();
                // Rows start at index 1, as in exportIn2003, so both readers return the same list
                // shapes for the same sheet content.
                for (int j = 1; j <= sheet.getLastRowNum(); j++) {
                    XSSFRow row = sheet.getRow(j);
                    List rowData = new ArrayList<>();
                    for (int k = 0; row != null && k < row.getLastCellNum(); k++) {
                        switch (row.getCell(k).getCellType()) {

                            case XSSFCell.CELL_TYPE_NUMERIC:// 数字类型
                                rowData.add(row.getCell(k).getNumericCellValue());
                                break;
                            case XSSFCell.CELL_TYPE_STRING:// 字符串类型
                                rowData.add(row.getCell(k).getStringCellValue());
                                break;
                            default:
                                rowData.add(row.getCell(k).toString());
                                break;
                        }
                    }
                    sheetData.add(rowData);
                }
                dataMap.put(sheet.getSheetName(), sheetData);
            }
            // A failure mid-read returns only the sheets completed before it.
            return dataMap;
        } catch (Exception e) {
            log.error(e.getMessage());

            return dataMap;
        }
    }
}
