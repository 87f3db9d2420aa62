/*
 * Static helpers that move whole files to and from byte arrays in 1024-byte chunks, logging and
 * returning null instead of throwing on failure.
 */
package com.nortavio.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.FileImageInputStream;

import org.apache.log4j.Logger;

public class FileUtil {

    /**
     * Shared log4j logger for every failure in this class.
     */
    private static Logger log = Logger.getLogger(FileUtil.class.getName());

    /**
     * Reads the whole file through a ByteArrayOutputStream and returns null, after logging the
     * message, if the file cannot be opened or read. Both streams close via try-with-resources.
     */
    public static byte[] file2byte(String path) {
        byte[] data = null;
        try {
            try (FileImageInputStream input = new FileImageInputStream(new File(path));
                 ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                byte[] buf = new byte[1024];
                int numBytesRead;
                while ((numBytesRead = input.read(buf)) != -1) {
                    output.write(buf, 0, numBytesRead);
                }
                data = output.toByteArray();
            }
        } catch (IOException e) {
            log.error(e.getMessage());
        }
        return data;
    }

    /**
     * Copies fileBytes to fileName, truncating any existing file. Returns fileName on success and
     * null on any exception, including a null array.
     */
    public static String saveFile(byte[] fileBytes, String fileName) {
        try {
            byte[] imgBufTemp = new byte[1024];
            try (InputStream stream = new ByteArrayInputStream(fileBytes);
                 FileOutputStream fos = new FileOutputStream(new File(fileName))) {
                int length = 0;
                while ((length = stream.read(imgBufTemp)) != -1) {
                    fos.write(imgBufTemp, 0, length);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        }
        return fileName;
    }

    /**
     * Same copy as the two-argument saveFile, but with append true the bytes are added to the end
     * of an existing file instead of replacing it.
     */
    public static String saveFile(byte[] fileBytes, String fileName, boolean append) {
        try {
            byte[] imgBufTemp = new byte[1024];
            try (InputStream stream = new ByteArrayInputStream(fileBytes);
                 FileOutputStream fos = new FileOutputStream(new File(fileName), append)) {
                int length = 0;
                while ((length = stream.read(imgBufTemp)) != -1) {
                    fos.write(imgBufTemp, 0, length);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        }
        return fileName;
    }
}
