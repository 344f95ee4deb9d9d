/*
 * Checks whether the app holds every permission in a given list through one lazily created
 * instance shared by all callers. The two public arrays are ready-made lists to pass in: storage
 * read and write, and phone state.
 */
package com.wx.aldemex.core.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Weex 核心的权限检查
 */
public class WeexPermissionManager {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] PHONE_STATE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    private static WeexPermissionManager instance;

    /**
     * Synchronized so that two threads calling this for the first time at once still create only
     * one instance.
     */
    public static synchronized WeexPermissionManager getInstance() {
        if (instance == null) {
            instance = new WeexPermissionManager();
        }
        return instance;
    }

    private WeexPermissionManager() {
    }

    /**
     * 全部已授权时为 true；Android M 以下总为 true
     */
    public boolean checkPermissions(Context context, String[] checkPermissions) {
        // Below Android M permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : checkPermissions) {
            // Stops at the first permission that is not granted. An empty array never enters the
            // loop and yields true.
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
