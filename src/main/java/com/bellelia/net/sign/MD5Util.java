/*
 * Hex MD5 digest of a UTF-8 string, returning an empty string instead of throwing.
 */
package com.bellelia.net.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 字符串的 MD5，32 位小写十六进制；输入为空时返回空串
     */
    public static String encryptToStr(String str) {
        if (str == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros and prints negative bytes as two digits: -1 gives ff
                // and 5 gives 05, so the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
