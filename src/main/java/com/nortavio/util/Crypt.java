/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, using the MD5 digest of the key
 * string's bytes as the key and the IV string's bytes as the IV. The constructor builds both
 * ciphers once, and every later call reuses them. The byte methods log failures and return null.
 * The String overloads wrap them, turning ciphertext into uppercase hex on the way out and hex
 * back into bytes before decrypting.
 */
package com.nortavio.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.Logger;

public class Crypt {

    private Cipher enCipher;
    private Cipher deCipher;
    private Logger log = Logger.getLogger(Crypt.class.getName());

    public Crypt(String strKey, String strIv) {
        if (strKey == null || strIv == null) {
            log.error("密钥不正确");
        }
        // getBytes uses the platform default charset, so both ends must encode the key and IV text
        // the same way to get matching ciphers.
        initCipher(strKey.getBytes(), strIv.getBytes());
    }

    /**
     * 初始化加解密算法
     *
     * @param secKey 密钥
     * @param secIv 初始向量
     */
    private void initCipher(byte[] secKey, byte[] secIv) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(secKey);
            // MD5 gives 16 bytes and DESKeySpec takes only the first 8, so a key string of any
            // length yields a DES key.
            DESKeySpec dks = new DESKeySpec(md.digest());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            // DES/CBC needs exactly 8 IV bytes; any other length makes init throw, and like the
            // other setup errors this is only logged.
            IvParameterSpec iv = new IvParameterSpec(secIv);
            // 加密对象
            enCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            enCipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // 解密对象
            deCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            deCipher.init(Cipher.DECRYPT_MODE, key, iv);
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidKeySpecException | NoSuchPaddingException | InvalidAlgorithmParameterException e) {
            log.error(e.getMessage());
        }
    }

    /**
     * 解密方法
     *
     * @param data 字节数组
     * @return 解密结果
     */
    public byte[] decrypt(byte[] data) {
        try {
            // doFinal returns the cipher to its initialized state, so each call starts again from
            // the same IV.
            return deCipher.doFinal(data);
        } catch (IllegalBlockSizeException | BadPaddingException ex) {
            log.error(ex.getMessage());
        }
        return null;
    }

    /**
     * 加密方法
     *
     * @param data 字节数组
     * @return 加密结果
     */
    public byte[] encrypt(byte[] data) {
        try {
            return enCipher.doFinal(data);
        } catch (IllegalBlockSizeException | BadPaddingException ex) {
            log.error(ex.getMessage());
        }
        return null;
    }

    /**
     * 把字节数组转换成16进制字符串
     *
     * @param bArray 字节数组
     * @return 转成的字符串（大写）
     */
    private String bytesToHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder(bArray.length);
        String strTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking turns a negative byte into 0-255, so -1 becomes "FF"; a single digit such as
            // 10 ("a") gets the leading 0 below and becomes "0A".
            strTemp = Integer.toHexString(0xFF & bArray[i]);
            if (strTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(strTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 把十六进制字节数组转换成二进制字节数组
     *
     * @param binByte 要转的字节数组
     * @return 转换后的字节数组
     */
    private byte[] HexToBin(byte[] binByte) {
        byte[] de;
        // Reads hex digit characters in pairs, so "0A1F" gives {10, 31}, and "FF" decodes to 255,
        // which byteValue wraps to -1. A one-character input decodes its single digit, and for
        // longer odd lengths the integer division drops the last character.
        if (binByte.length == 1) {
            de = new byte[1];
        } else {
            de = new byte[binByte.length / 2];
        }
        for (int i = 0; i < de.length; i++) {
            try {
                if (binByte.length < 2) {
                    de[i] = Integer.decode("0x" + (char) binByte[2 * i]).byteValue();
                } else {
                    de[i] = Integer.decode("0x" + (char) binByte[2 * i] + (char) binByte[2 * i + 1]).byteValue();
                }
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
        return de;
    }

    /**
     * 加密方法
     *
     * @param data 要加密的字符串
     * @return 加密结果用16进制表示的字符串
     */
    public String encrypt(String data) {
        return bytesToHexString(encrypt(data.getBytes()));
    }

    /**
     * 解密方法
     *
     * @param str 16进制表示的密文字符串
     * @return 解密结果，解密失败时为null
     */
    public String decrypt(String str) {
        byte[] data = HexToBin(str.getBytes());
        byte[] result = decrypt(data);
        return result == null ? null : new String(result);
    }
}
