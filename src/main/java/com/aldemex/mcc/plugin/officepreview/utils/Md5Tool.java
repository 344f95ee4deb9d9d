/*
 * Turns any string into a fixed-length hexadecimal MD5 name for cache files, with a hashCode
 * fallback.
 */
package com.aldemex.mcc.plugin.officepreview.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Tool {

    /**
     * key 的 MD5，32 位小写十六进制，用作缓存文件名
     */
    public static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xFF keeps each byte non-negative, so every byte yields exactly two hex
                // digits.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback is the decimal hashCode, which can be negative and is not 32 characters
            // long.
            return String.valueOf(key.hashCode());
        }
    }
}
