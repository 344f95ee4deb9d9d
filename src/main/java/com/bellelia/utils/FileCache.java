/*
 * Builds the install directory path of a Weex app package inside the app's private files
 * directory, as files/weex/{tag}; WeexInstallHelper copies into that directory and deletes it.
 */
package com.bellelia.utils;

import android.content.Context;

import java.io.File;

public class FileCache {

    /**
     * Weex 应用包的安装目录：files/weex/{tag}
     */
    public static String getWeexFilePath(Context context, String tag) {
        // Only the path is built and nothing is created on disk, so writers such as copyAssets
        // must create the directory themselves.
        return new File(context.getFilesDir(), "weex" + File.separator + tag).getAbsolutePath();
    }
}
