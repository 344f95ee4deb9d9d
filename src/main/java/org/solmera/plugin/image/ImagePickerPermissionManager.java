/*
 * Reports whether a set of runtime permissions is all granted, and hands off to a settings screen.
 * A lazily created singleton holds no state. Below Android M, runtime grants do not exist, so
 * checkPermissions treats every permission as granted. On M and later it stops at the first
 * permission that is missing.
 */
package org.solmera.plugin.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class ImagePickerPermissionManager {

    /*
     * permissions group
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Created on the first getInstance call; once it is set, the outer null test skips the lock.
     */
    private static ImagePickerPermissionManager instance;

    public static ImagePickerPermissionManager getInstance(){
        if(instance == null){
            synchronized (ImagePickerPermissionManager.class){
                if(instance == null){
                    instance = new ImagePickerPermissionManager();
                }
            }
        }
        return instance;
    }
    private ImagePickerPermissionManager(){}

    /**
     * check app permissions
     */
    public boolean checkPermissions(Context context, String[] checkPermissions){
        boolean res = false;
        // Example on M or later with STORAGE_PERMISSIONS: if write is denied, the loop breaks and
        // returns false without checking read. An empty array yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            res = true;
            for(String permission : checkPermissions){
                int i = ContextCompat.checkSelfPermission(context.getApplicationContext(), permission);
                if(i != PackageManager.PERMISSION_GRANTED) {
                    res = false;
                    break;
                }
            }
        } else {
            res = true;
        }
        return res;
    }

    /**
     * To the settings
     */
    public static void toSettingPermission(Activity activity){
        // Only delegates; the settings navigation itself lives in
        // ImagePickerJumpPermissionManagement.gotoSetting.
        ImagePickerJumpPermissionManagement.gotoSetting(activity);
    }
}
