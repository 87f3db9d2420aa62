/*
 * Checks INIOperator on small UTF-8 files with CRLF lines: getValue matches keys regardless of
 * case and writes a missing key with its default into the file, and setValue replaces a value or
 * appends a new section.
 */
package com.nortavio.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class INIOperatorTest {

    private static String write(String content) throws Exception {
        File file = File.createTempFile("test", ".ini");
        file.deleteOnExit();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void missingKeyGetsDefaultWrittenInItsSection() throws Exception {
        String path = write("[a]\r\nx=1\r\n[b]\r\ny=2\r\n");
        INIOperator ini = new INIOperator(path);
        assertEquals("1", ini.getValue("a", "X", "0"));
        // The missing key is inserted at the end of section a, before [b]; the next call with
        // another default then finds the stored value.
        assertEquals("默认", ini.getValue("a", "z", "默认"));
        assertEquals("[a]\r\nx=1\r\nz=默认\r\n[b]\r\ny=2\r\n", read(path));
        assertEquals("默认", ini.getValue("a", "z", "other"));
    }

    @Test
    public void setValueReplacesAnyCaseAndAddsSection() throws Exception {
        String path = write("[a]\r\nName=1\r\n");
        INIOperator ini = new INIOperator(path);
        assertTrue(ini.setValue("a", "name", "2"));
        // The value keeps its second =, so only the first = splits key from value; the existing
        // key keeps its spelling Name while its value changes.
        assertTrue(ini.setValue("c", "k", "v=w"));
        assertEquals("[a]\r\nName=2\r\n[c]\r\nk=v=w\r\n", read(path));
        assertEquals("v=w", ini.getValue("c", "k", ""));
    }
}
