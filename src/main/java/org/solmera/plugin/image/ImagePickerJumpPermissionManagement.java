/*
 * Opens the system app-details settings page for this app, where the user can change its
 * permissions.
 */
package org.solmera.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到系统中本应用的权限设置页
 */
public class ImagePickerJumpPermissionManagement {

    public static void gotoSetting(Activity activity) {
        // The package URI built from the activity's package name selects this app's page.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
