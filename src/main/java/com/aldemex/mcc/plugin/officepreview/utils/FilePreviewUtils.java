/*
 * Decides whether a file can be previewed from its extension alone: getFileType extracts the
 * extension and isFileSupport checks it against a fixed lowercase list.
 */
package com.aldemex.mcc.plugin.officepreview.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 预览支持的文件类型（X5 文档阅读能打开的格式）
 */
public class FilePreviewUtils {

    private static final List<String> SUPPORT_TYPES = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    public static boolean isFileSupport(String filePath) {
        return SUPPORT_TYPES.contains(getFileType(filePath));
    }

    /**
     * 路径或 URL 最后一段的扩展名，小写、不带"."，如 ".../Report.DOCX" -> "docx"；没有扩展名时为 ""
     */
    public static String getFileType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // With no '/' lastIndexOf returns -1, so the whole string is taken as the name.
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz", and "name." gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
