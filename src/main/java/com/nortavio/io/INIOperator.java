/*
 * Reads and writes key=value entries grouped under [section] headers in a UTF-8 text file. Each
 * call first makes sure the file exists via tryFile, reads it line by line into a string, and
 * rewrites the whole file with \r\n line endings when an entry is added or changed. Section names
 * must match exactly apart from whitespace inside the brackets, while keys compare
 * case-insensitively. getValue inserts a missing key with its default, so reading can modify the
 * file.
 */
package com.nortavio.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class INIOperator {

    /**
     * Path given to the constructor, reused by every read and write.
     */
    private String filePath;

    public INIOperator(String fileName) {
        filePath = fileName;
    }

    /**
     * Returns the value of key in section, or defaultValue when the key is absent. In that case
     * key=defaultValue is written into the section, or a new section is appended. I/O errors are
     * swallowed and defaultValue is returned.
     */
    public String getValue(String section, String key, String defaultValue) {
        String fileContent = "";
        BufferedReader bufferedReader = null;
        boolean isInSection = false;
        boolean isInSectionLast = false;
        boolean isFindSection = false;
        boolean hasWrite = false;
        tryFile(filePath);
        try {
            InputStreamReader streamReader = new InputStreamReader(new FileInputStream(filePath), "utf-8");
            bufferedReader = new BufferedReader(streamReader);
            String strLine;
            while ((strLine = bufferedReader.readLine()) != null) {
                String lineTemp = strLine;
                strLine = strLine.trim();
                // Any trimmed line starting with [ and ending with ] is a header and switches
                // isInSection on or off; non-header lines keep the state of the last header.
                Pattern p = Pattern.compile("\\[\\s*.*\\s*\\]");
                Matcher m = p.matcher(strLine);
                if (m.matches()) {
                    p = Pattern.compile("\\[\\s*" + Pattern.quote(section) + "\\s*\\]");
                    m = p.matcher(strLine);
                    isInSection = m.matches();
                }
                if (isInSection) {
                    isFindSection = true;
                    // split drops trailing empty strings, so "key=" yields one element and returns
                    // an empty string, while "url=a=b" yields three and returns everything after
                    // the first '=', here "a=b". A found key returns without rewriting the file.
                    String[] strArray = strLine.split("=");
                    if (strArray.length == 1) {
                        if (strArray[0].trim().equalsIgnoreCase(key)) {
                            defaultValue = "";
                            return defaultValue;
                        }
                    } else if (strArray.length == 2) {
                        if (strArray[0].trim().equalsIgnoreCase(key)) {
                            defaultValue = strArray[1].trim();
                            return defaultValue;
                        }
                    } else if (strArray.length > 2) {
                        if (strArray[0].trim().equalsIgnoreCase(key)) {
                            defaultValue = strLine.substring(strLine.indexOf("=") + 1).trim();
                            return defaultValue;
                        }
                    }
                    // Set for any non-matching line of the section, so finding the section without
                    // the key triggers the rewrite below.
                    hasWrite = true;
                } else if (isInSectionLast) {
                    String newLine = key + "=" + defaultValue;
                    fileContent += newLine + "\r\n";
                    hasWrite = true;
                }
                isInSectionLast = isInSection;
                // The untrimmed line is kept, so unchanged lines keep their spacing.
                fileContent += lineTemp + "\r\n";
            }

            if (!isFindSection) {
                String newLine = "[" + section + "]" + "\r\n";
                fileContent += newLine;
                newLine = key + "=" + defaultValue + "\r\n";
                fileContent += newLine;
            } else if (hasWrite && isInSectionLast) {
                fileContent += key + "=" + defaultValue + "\r\n";
            }

            bufferedReader.close();
            if (hasWrite || !isFindSection) {
                try (BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(filePath), "utf-8"))) {
                    bufferedWriter.write(fileContent);
                    bufferedWriter.flush();
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ex) {
            }
        }
        return defaultValue;
    }

    /**
     * Sets key in section to value by replacing an existing entry while keeping its key spelling,
     * inserting it at the end of the section, or appending a new section. Returns true once
     * written and false on an I/O error, including when tryFile could not create the file.
     */
    public boolean setValue(String section, String key, String value) {
        String fileContent = "";
        BufferedReader bufferedReader = null;
        boolean isInSection = false;
        boolean isInSectionLast = false;
        tryFile(filePath);
        try {
            InputStreamReader streamReader = new InputStreamReader(new FileInputStream(filePath), "utf-8");
            bufferedReader = new BufferedReader(streamReader);

            String strLine;
            while ((strLine = bufferedReader.readLine()) != null) {
                // Unlike getValue, lines are stored trimmed, so lines before the change lose
                // surrounding spaces while lines copied after it keep them.
                strLine = strLine.trim();
                Pattern p = Pattern.compile("\\[\\s*.*\\s*\\]");
                Matcher m = p.matcher(strLine);
                if (m.matches()) {
                    p = Pattern.compile("\\[\\s*" + Pattern.quote(section) + "\\s*\\]");
                    m = p.matcher(strLine);
                    isInSection = m.matches();
                }
                if (isInSection) {
                    String[] strArray = strLine.split("=");
                    if (strArray[0].trim().equalsIgnoreCase(key)) {
                        String newLine = strArray[0].trim() + "=" + value;
                        fileContent += newLine + "\r\n";
                        // The rest of the file is copied raw and the whole content rewritten,
                        // ending the scan early.
                        while ((strLine = bufferedReader.readLine()) != null) {
                            fileContent += strLine + "\r\n";
                        }
                        bufferedReader.close();
                        try (BufferedWriter bufferedWriter = new BufferedWriter(
                                new OutputStreamWriter(new FileOutputStream(filePath), "utf-8"));) {
                            bufferedWriter.write(fileContent);
                            bufferedWriter.flush();
                        }
                        return true;
                    }
                } else if (isInSectionLast) {
                    String newLine = key + "=" + value;
                    fileContent += newLine + "\r\n";
                    fileContent += strLine + "\r\n";
                    while ((strLine = bufferedReader.readLine()) != null) {
                        fileContent += strLine + "\r\n";
                    }
                    bufferedReader.close();
                    try (BufferedWriter bufferedWriter = new BufferedWriter(
                            new OutputStreamWriter(new FileOutputStream(filePath), "utf-8"));) {
                        bufferedWriter.write(fileContent);
                        bufferedWriter.flush();
                    }
                    return true;
                }
                isInSectionLast = isInSection;
                fileContent += strLine + "\r\n";
            }
            // A found section always ends in one of the early returns unless it is the last
            // section, so false here means the section never appeared.
            if (!isInSection) {
                String newLine = "[" + section + "]" + "\r\n";
                fileContent += newLine;
                newLine = key + "=" + value + "\r\n";
                fileContent += newLine;
                bufferedReader.close();
                try (BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(filePath), "utf-8"))) {
                    bufferedWriter.write(fileContent);
                    bufferedWriter.flush();
                }
                return true;
            } else {
                String newLine = key + "=" + value + "\r\n";
                fileContent += newLine;
                bufferedReader.close();
                try (BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(filePath), "utf-8"));) {
                    bufferedWriter.write(fileContent);
                    bufferedWriter.flush();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Creates an empty file when the path does not exist. A failure is ignored and surfaces as an
     * IOException when the caller then opens the file.
     */
    private void tryFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
    }
}
