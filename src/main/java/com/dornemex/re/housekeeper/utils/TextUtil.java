/*
 * Trims before every check, so " NULL " and "   " both count as empty.
 */
package com.dornemex.re.housekeeper.utils;

public class TextUtil {

    /** null、空串或 "null" 都算空 */
    public static boolean isNull(String text) {
        return text == null || text.trim().isEmpty() || "null".equalsIgnoreCase(text.trim());
    }
}
