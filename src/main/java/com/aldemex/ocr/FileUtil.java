/*
 * Builds the photo file path <filesDir>/<name>.jpg.
 */
package com.aldemex.ocr;

import android.content.Context;

import java.io.File;

/**
 * 识别用照片的保存位置
 */
public class FileUtil {

    /**
     * 应用 files 目录下的 name.jpg
     */
    public static File getSaveFile(Context context, String name) {
        return new File(context.getFilesDir(), name + ".jpg");
    }
}
