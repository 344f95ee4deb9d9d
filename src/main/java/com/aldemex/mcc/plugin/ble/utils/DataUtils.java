/*
 * getHexBytes packs two digits into each byte, high nibble first, and bytesToHexString writes
 * exactly two lowercase digits per byte.
 */
package com.aldemex.mcc.plugin.ble.utils;

/**
 * 十六进制字符串与字节数组互转
 */
public class DataUtils {

    /**
     * "0A1b" -> {0x0A, 0x1B}；空格忽略，奇数位时最后一位按低位补0处理
     */
    public static byte[] getHexBytes(String hex) {
        hex = hex.replace(" ", "");
        byte[] bytes = new byte[(hex.length() + 1) / 2];
        for (int i = 0; i < hex.length(); i++) {
            // Even positions fill the high nibble and odd positions the low one: "ABC" gives a
            // 2-byte array ending as {0xAB, 0xC0}.
            bytes[i / 2] |= Character.digit(hex.charAt(i), 16) << (i % 2 == 0 ? 4 : 0);
        }
        return bytes;
    }

    /**
     * {0x0A, 0x1B} -> "0a1b"
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // & 0xFF stops sign extension, so byte -1 prints as "ff" rather than "ffffffff"; a
                // null array gives "".
                sb.append(String.format("%02x", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
