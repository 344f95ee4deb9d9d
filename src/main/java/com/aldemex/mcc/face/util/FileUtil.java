/*
 * Deletes a file by path; a null or empty path is ignored and the boolean returned by File.delete
 * is discarded.
 */
package com.aldemex.mcc.face.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    /**
     * 删除文件；路径为空或文件不存在时什么都不做
     */
    public static void delete(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
