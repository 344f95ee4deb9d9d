/*
 * Computes MD5 digests as lowercase hex: md5 hashes a string's UTF-8 bytes with its own hex loop,
 * and byteMd5 hashes a byte array through bytesToHexString.
 */
package com.aldemex.weexframe.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    public static String md5(String value) {
        // TextUtils.isEmpty is true for null as well as "", so both return "" without hashing.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Starting from an empty array means a failed encoding yields an empty hex string
            // rather than null.
            byte[] result = new byte[0];
            try {
                result = digest.digest(value.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                int i = b & 0xff;
                // Pads one-digit bytes to two characters: 0x0a gives "0a", so the 16 digest bytes
                // always give 32 characters.
                if (Integer.toHexString(i).length() == 1) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when MD5 is unavailable; the input then comes back unchanged.
        return value;
    }

    public static String byteMd5(byte[] bytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String result = null;
            md5.update(bytes);
            result = bytesToHexString(md5.digest());
            return result;
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the result is the input bytes read as UTF-8 text, not a hash.
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int tmp = bytes[i] & 0xff;
            if (Integer.toHexString(tmp).length() == 1) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(tmp));
        }
        return sb.toString();
    }

}
