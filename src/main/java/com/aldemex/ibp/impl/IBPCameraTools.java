/*
 * A process-wide instance starts a photo capture for a Weex page and later turns the capture's
 * activity result into a file path. takePicture checks that the page has an Activity, then
 * getSystemCameraPermissions either launches the camera or, on Android 6.0 and above without
 * camera permission, requests it. The host must forward the permission result to
 * requestPermissionsResult and the capture result to onTakePictureResult. The target path is kept
 * in takePicturePath between launch and result, so only the most recent capture can be resolved.
 */
package com.aldemex.ibp.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.bellelia.utils.permission.PermissionManager;
import com.aldemex.plugin.camera.util.CameraUtil;

import java.io.File;

import org.apache.weex.WXSDKInstance;

public class IBPCameraTools {
    /**
     * Request code sent with the camera permission request; requestPermissionsResult only handles
     * results carrying it.
     */
    private static final int REQUEST_TAKE_PICTURE_PERMISSIONS = 6001;//相机权限
    /**
     * Request code handed to CameraUtil.takePicture; onTakePictureResult only handles results
     * carrying it.
     */
    private static final int REQUEST_TAKE_PICTURE = 7001;//拍照回调
    /**
     * Written by launchSystemCamera and read by onTakePictureResult; a second launch before the
     * first result overwrites it.
     */
    private String takePicturePath;

    /**
     * Returned by onTakePictureResult in place of a path when no usable photo file exists.
     */
    public static final String TAKE_PICTURE_ERROR = "TAKE_PICTURE_ERROR";

    private static IBPCameraTools instance;

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance and therefore one
     * pending capture path.
     */
    public static synchronized IBPCameraTools getInstance() {
        if (instance == null) {
            instance = new IBPCameraTools();
        }
        return instance;
    }


    private IBPCameraTools() {

    }

    /**
     * 拍照
     *
     * @param wxSDKInstance
     */
    public boolean takePicture(WXSDKInstance wxSDKInstance) {
        if (wxSDKInstance == null || wxSDKInstance.getContext() == null) {
            return false;
        }

        // Both the permission request and CameraUtil cast the context to Activity, so other
        // contexts are rejected here.
        if (!(wxSDKInstance.getContext() instanceof Activity)) {
            return false;
        }

        // Returning true only means the flow started; the photo, or a permission prompt, completes
        // later through the result methods.
        getSystemCameraPermissions(wxSDKInstance);

        return true;
    }

    /**
     * 申请权限
     */
    private void getSystemCameraPermissions(WXSDKInstance wxSDKInstance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//安卓6.0以上
            if (PermissionManager.getInstance().checkPermissions(wxSDKInstance.getContext(),
                    PermissionManager.SINGLE_CAMERA_PERMISSIONS)) {//有权限直接启动系统相机
                launchSystemCamera(wxSDKInstance);
            } else {//没权限，申请权限
                PermissionManager.getInstance().requestDevicesPermissions((Activity) wxSDKInstance.getContext(),
                        "拍照需要获取您的相机权限", PermissionManager.SINGLE_CAMERA_PERMISSIONS, REQUEST_TAKE_PICTURE_PERMISSIONS);
            }
        } else {
            launchSystemCamera(wxSDKInstance);
        }
    }

    /**
     * 启动系统相机
     */
    private void launchSystemCamera(WXSDKInstance wxSDKInstance) {
        // Photos go to a "media" folder under the app's internal files directory, created on first
        // use.
        File cacheFile = new File(wxSDKInstance.getContext().getFilesDir().getAbsolutePath() +
                File.separator + "media" + File.separator);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        // Naming by millisecond timestamp keeps each capture in its own file rather than
        // overwriting the previous one.
        File file = new File(cacheFile, System.currentTimeMillis() + ".jpg");

        takePicturePath = file.getAbsolutePath();

        CameraUtil.takePicture((Activity) wxSDKInstance.getContext(), takePicturePath, REQUEST_TAKE_PICTURE);
    }

    /**
     * Returns true whenever the request code is the camera permission code, granted or not, so the
     * caller can pass unmatched codes to other handlers; permission is rechecked instead of
     * reading grantResults.
     */
    public boolean requestPermissionsResult(WXSDKInstance wxSDKInstance, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_TAKE_PICTURE_PERMISSIONS) {
            if (PermissionManager.getInstance().checkPermissions(wxSDKInstance.getContext(),
                    PermissionManager.SINGLE_CAMERA_PERMISSIONS)) {
                launchSystemCamera(wxSDKInstance);
            } else {
                if (wxSDKInstance.getContext() instanceof Activity) {
                    IBPWeexUtil.openNotifySetPositioningPermissionsDialog((Activity) wxSDKInstance.getContext(),
                            "请打开【相机】开关，并重试拍照操作");
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Returns null for foreign request codes; for ours, resultCode and data are not read, and the
     * outcome depends only on the stored file.
     */
    public String onTakePictureResult(WXSDKInstance wxSDKInstance, int requestCode, int resultCode, Intent data) {
        if (REQUEST_TAKE_PICTURE == requestCode) {
            if (takePicturePath == null) {
                return TAKE_PICTURE_ERROR;
            }
            File filePath = new File(takePicturePath);
            // A missing or zero-length file, as a cancelled capture can leave, yields
            // TAKE_PICTURE_ERROR instead of a path.
            if (filePath.exists() && filePath.length() > 0) {
                return takePicturePath;
            } else {
                return TAKE_PICTURE_ERROR;
            }
        }

        return null;
    }
}
