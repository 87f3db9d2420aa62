/*
 * Checks that Crypt, built from a key and an eight-character second argument, round-trips strings
 * as upper-case hex and byte arrays, and that decrypting under another key returns null rather
 * than throwing.
 */
package com.nortavio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CryptTest {

    @Test
    public void stringRoundTripsAsHex() {
        Crypt crypt = new Crypt("密钥key", "12345678");
        String hex = crypt.encrypt("你好，world");
        assertTrue(hex.matches("[0-9A-F]{32}"));
        // A new Crypt with the same arguments decrypts, so nothing is carried over from the
        // instance that encrypted.
        assertEquals("你好，world", new Crypt("密钥key", "12345678").decrypt(hex));
        assertNull(new Crypt("key2", "12345678").decrypt(hex));
    }

    @Test
    public void bytesRoundTripUnderOneKeyOnly() {
        byte[] data = "secret data".getBytes();
        byte[] encrypted = new Crypt("key1", "12345678").encrypt(data);
        assertArrayEquals(data, new Crypt("key1", "12345678").decrypt(encrypted));
        assertNull(new Crypt("key2", "12345678").decrypt(encrypted));
    }
}
