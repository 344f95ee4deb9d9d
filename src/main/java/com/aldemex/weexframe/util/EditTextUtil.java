/*
 * Counts text length with a width rule in which any char above 0x7F counts as 2 and ASCII counts
 * as 1.
 */
package com.aldemex.weexframe.util;

/**
 * 输入框相关工具
 */
public class EditTextUtil {

    /**
     * 字符数：中文（及其他非 ASCII 字符）算 2 个，其余算 1 个
     */
    public static int String_length(String value) {
        if (value == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            // For "ab中" the count is 1 + 1 + 2 = 4. An emoji stored as two surrogate chars counts
            // 4.
            length += value.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }
}
