/*
 * Checks that FileUtil.saveFile overwrites, or appends when passed true, and returns the path it
 * wrote, and that file2byte reads the whole file back and gives null once the file is gone.
 */
package com.nortavio.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

public class FileUtilTest {

    @Test
    public void saveAppendAndRead() throws Exception {
        File file = File.createTempFile("file", ".bin");
        String path = file.getPath();
        byte[] big = new byte[3000];
        for (int i = 0; i < big.length; i++) {
            // The cast wraps, so byte 256 is 0 again; appending {1, 2} then makes 3002 bytes
            // ending in 2.
            big[i] = (byte) i;
        }
        assertEquals(path, FileUtil.saveFile(big, path));
        assertEquals(path, FileUtil.saveFile(new byte[]{1, 2}, path, true));
        byte[] data = FileUtil.file2byte(path);
        assertEquals(3002, data.length);
        assertEquals(2, data[3001]);
        assertEquals(path, FileUtil.saveFile(new byte[]{7}, path));
        assertArrayEquals(new byte[]{7}, FileUtil.file2byte(path));
        file.delete();
        assertNull(FileUtil.file2byte(path));
    }
}
