/*
 * Checks through PackageManager whether an app with a given package name is installed.
 */
package com.aldemex.weexframe.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 已安装应用的查询
 */
public class PackageUtil {

    /**
     * 包名为 packageName 的应用是否已安装
     */
    public static boolean exist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
