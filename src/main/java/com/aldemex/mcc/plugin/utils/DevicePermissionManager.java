/*
 * Permission groups (camera, microphone, location, storage) passed as lists to permission checks.
 */
package com.aldemex.mcc.plugin.utils;

import android.Manifest;

/**
 * mcc_device 查询的权限组
 */
public class DevicePermissionManager {

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    public static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    /**
     * Both location permissions are listed, so checkPermissions reports true only when fine and
     * coarse are both granted.
     */
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
}
