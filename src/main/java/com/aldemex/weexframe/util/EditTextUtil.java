package com.aldemex.weexframe.util;

/**
 * 输入框文字长度：汉字算两个字符，其他算一个
 */
public class EditTextUtil {

    public static int String_length(String value) {
        if (value == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            length += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
        }
        return length;
    }
}
