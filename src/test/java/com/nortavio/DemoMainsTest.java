/*
 * Runs four demo main methods, captures what each prints to standard output and checks that text:
 * the file read demo's hex lines, the JSON demo's array, the TCP demo's two lines and the database
 * demo's single true. output swaps System.out for a UTF-8 buffer only while the demo runs; two
 * tests also delete files made for or by the demo.
 */
package com.nortavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortavio.io.FileReadTest;
import com.nortavio.net.TCPTest;
import com.nortavio.tool.test.DBTest;
import com.nortavio.tool.test.JsonTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Test;

/**
 * Runs each demo main as a user starts it and reads what it prints.
 */
public class DemoMainsTest {

    interface Main {
        void run() throws Exception;
    }

    private static String output(Main main) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush writes each print into the buffer at once, and UTF-8 on both the writing and
        // the decoding side keeps Chinese text intact.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            main.run();
        } finally {
            // Restored in finally so a demo that throws does not leave later tests printing into
            // this buffer.
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }

    @Test
    public void fileReadTest() throws Exception {
        try {
            String[] lines = output(() -> FileReadTest.main(new String[0])).split("\n");
            assertEquals(2048000, lines.length);
            for (String line : lines) {
                int value = Integer.parseInt(line, 16);
                assertTrue(value >= 0 && value <= 999);
            }
        } finally {
            new File("D:\\压缩存储.txt").delete();
            new File("D:\\未压缩存储.txt").delete();
        }
    }

    @Test
    public void jsonTest() throws Exception {
        JSONArray array = new JSONArray(output(() -> JsonTest.main(new String[0])));
        assertEquals(2, array.length());
        assertEquals("李四", array.getJSONObject(1).getString("姓名"));
        assertEquals("24", array.getJSONObject(1).getString("年龄"));
    }

    @Test
    public void tcpTest() throws Exception {
        assertEquals("89\n1011001\n", output(() -> TCPTest.main(new String[0])));
    }

    @Test
    public void dbTest() throws Exception {
        // The database demo opens an Access file named access.mdb in the working directory;
        // createMdb makes an empty one there first.
        File file = com.nortavio.db.DBOperatorTest.createMdb("access.mdb");
        try {
            assertEquals("true\n", output(() -> DBTest.main(new String[0])));
        } finally {
            file.delete();
        }
    }
}
