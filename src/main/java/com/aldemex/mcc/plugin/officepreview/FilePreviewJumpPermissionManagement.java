/*
 * Sends the user to this app's system details screen by building a package-scheme URI from the
 * app's own package name and starting the settings action with it.
 */
package com.aldemex.mcc.plugin.officepreview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转本应用的权限设置页
 */
public class FilePreviewJumpPermissionManagement {

    /**
     * 打开应用详情页（权限在其中设置）
     */
    public static void gotoSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
