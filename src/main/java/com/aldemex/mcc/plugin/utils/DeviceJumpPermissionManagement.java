/*
 * Permission helpers: one reports whether every permission in a list is granted, the other opens
 * this app's system details page.
 */
package com.aldemex.mcc.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查，跳转本应用的权限设置页
 */
public class DeviceJumpPermissionManagement {

    /**
     * 是否已获得全部权限
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // Stops at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开应用详情页（权限在其中设置）
     */
    public static void gotoSetting(Activity activity) {
        // A "package:" URI with this app's package name makes the system open this app's own
        // details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
