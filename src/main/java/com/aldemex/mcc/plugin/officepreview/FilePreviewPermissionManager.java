/*
 * Holds the storage permission pair that both preview modules request and a lazily created shared
 * instance that checks whether they are granted. It also offers a static jump to the settings
 * screen, which delegates to FilePreviewJumpPermissionManagement.
 */
package com.aldemex.mcc.plugin.officepreview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 文件权限管理器
 */
public class FilePreviewPermissionManager {

    // 申请的权限：存储卡读写权限
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};


    private static FilePreviewPermissionManager instance;

    /**
     * Double-checked creation: the lock is taken only while the instance is still null, so later
     * calls return the same object without locking.
     */
    public static FilePreviewPermissionManager getInstance() {
        if (instance == null) {
            synchronized (FilePreviewPermissionManager.class) {
                if (instance == null) {
                    instance = new FilePreviewPermissionManager();
                }
            }
        }
        return instance;
    }

    private FilePreviewPermissionManager() {
    }

    /**
     * 是否已获得全部权限
     */
    public boolean checkPermissions(Context context, String[] permissions) {
        // Below Android 6.0 permissions are granted at install time, so true is returned without
        // checking. Otherwise the first missing permission yields false, and an empty array yields
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 跳转到设置权限
     */
    public static void toSettingPermission(Activity activity) {
        FilePreviewJumpPermissionManagement.gotoSetting(activity);
    }
}
