/*
 * Converts byte arrays to lowercase hex text and offers two stateless helpers: string equality
 * that tolerates nulls, and a long parser that logs bad input and falls back to a default.
 */
package com.lanrera.zxbook.common.utils;

import com.lanrera.zxbook.common.log.Logger;

public class HexUtils {

    /**
     * byte 数组转十六进制 String
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        final int length = bytes.length;
        char[] buffer = new char[length * 2];
        int index = 0;
        for (int i = 0; i < length; i++) {
            byte value = bytes[i];
            // The unsigned shift plus mask picks the high nibble even for negative bytes, e.g.
            // byte -1 (0xff) gives index 15 twice, so "ff"; output is always twice the input
            // length, and an empty array gives an empty string.
            buffer[index++] = hexDigits[(value >>> 4) & 0x0f];
            buffer[index++] = hexDigits[value & 0x0f];
        }
        return new String(buffer);
    }

    /**
     * 判断两个字符串是否相等
     */
    public static boolean isEqual(String a, String b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * 解析String，如果String不正确则返回defValue
     */
    public static long parseLongOrDefault(String text, long defValue) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            // Any exception, including null text or an out-of-range value such as
            // "9223372036854775808", is logged and mapped to defValue.
            Logger.warn("parseLong: text = " + text);
            return defValue;
        }
    }
}
