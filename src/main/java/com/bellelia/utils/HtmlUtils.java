/*
 * Decodes six common HTML entities in a string and turns null into an empty string.
 */
package com.bellelia.utils;

public class HtmlUtils {

    /**
     * 还原 HTML 转义字符，如 "&lt;b&gt;" 得到 "<b>"；null 得到空串
     */
    public static String htmlDecode(String str) {
        if (str == null) {
            return "";
        }
        // &amp; is replaced last so that "&amp;lt;" becomes "&lt;" and is not decoded a second
        // time into "<".
        return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
