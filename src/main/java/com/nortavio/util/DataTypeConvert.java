package com.nortavio.util;

/**
 * 数据类型转换类
 */
public class DataTypeConvert {

    /**
     * int转换成4个字节（高位在前）
     *
     * @param value 整数
     * @return 字节数组
     */
    public static byte[] int2Byte(int value) {
        byte[] data = new byte[4];
        for (int i = 0; i < 4; i++) {
            data[i] = (byte) (value >>> (24 - i * 8));
        }
        return data;
    }

    /**
     * 4个字节（高位在前）转换成int，与int2Byte互逆
     *
     * @param data 字节数组
     * @return 整数
     */
    public static int byte2Int(byte[] data) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }
}
