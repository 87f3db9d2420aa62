/*
 * Generates random integer data, writes it to disk both deflate-compressed and raw, then reads the
 * raw file back and prints each 4-byte integer in hex. main calls fileWrite first so the raw file
 * exists before it is opened. The private helpers wrap java.util.zip in single-shot calls.
 */
package com.nortavio.io;

import com.nortavio.util.DataTypeConvert;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class FileReadTest {

    /**
     * Decompresses srcData in one inflate call into destData and returns the byte count, which is
     * capped by destData.length. Corrupt input yields 0, and end() frees the native inflater on
     * both paths.
     */
    private static int inflate(byte[] srcData, byte[] destData) {
        Inflater decompresser = new Inflater();
        decompresser.setInput(srcData, 0, srcData.length);
        int resultLength;
        try {
            resultLength = decompresser.inflate(destData);
        } catch (DataFormatException ex) {
            decompresser.end();
            return 0;
        }
        decompresser.end();
        return resultLength;
    }

    /**
     * Compresses srcData in a single deflate call. The returned length never exceeds
     * destData.length. end() frees the native deflater.
     */
    private static int deflate(byte[] srcData, byte[] destData) {
        Deflater compresser = new Deflater();
        compresser.setInput(srcData);
        compresser.finish();
        int compressedDataLength = compresser.deflate(destData);
        compresser.end();
        return compressedDataLength;
    }

    public static void fileWrite() {
        // 2048000 ints at a stride of 4 bytes fill the 8192000-byte buffer exactly; the stride
        // assumes int2Byte yields four bytes.
        byte[] data = new byte[8192000];
        for (int i = 0; i < 2048000; i++) {
            // Values fall in 0 to 999.
            int value = (int) (Math.random() * 1000);
            byte[] bTemp = DataTypeConvert.int2Byte(value);
            System.arraycopy(bTemp, 0, data, i * 4, bTemp.length);
        }

        byte[] srcData = new byte[data.length];
        int length = deflate(data, srcData);

        // Only the first length bytes of srcData are copied, so the saved file holds just the
        // compressed stream and not the unused tail of the buffer.
        byte[] destData = new byte[length];
        System.arraycopy(srcData, 0, destData, 0, length);
        for (int i = 0; i < 1; i++) {
            FileUtil.saveFile(destData, "D:\\压缩存储.txt");
            FileUtil.saveFile(data, "D:\\未压缩存储.txt");
        }
    }

    public static void main(String[] args) {

        fileWrite();

        FileInputStream fis = null;

        try {
            File file = new File("D:\\未压缩存储.txt");
            fis = new FileInputStream(file);

            int len = 0;
            byte[] data = new byte[4];
            // Each 4-byte read is decoded back to an int, mirroring the layout fileWrite produced.
            while ((len = fis.read(data)) != -1) {
                int value = DataTypeConvert.byte2Int(data);
                System.out.println(Integer.toHexString(value));
            }

            fis.close();
        } catch (Exception ex) {
            Logger.getLogger(FileReadTest.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(FileReadTest.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
