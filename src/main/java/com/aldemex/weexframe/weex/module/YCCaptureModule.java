/*
 * Saves a screen capture of the Weex instance's activity to storage and returns the result to the
 * JS caller. On API 23 and above, the capture first needs storage permission. capture stores its
 * param and callback in fields, then either captures at once or asks for permission with request
 * code 8102. onRequestPermissionsResult later reads those same fields to finish the capture or to
 * send a null reply. The fields hold only the latest call, so a second capture before the
 * permission result replaces the pending param and callback.
 */
package com.aldemex.weexframe.weex.module;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import com.bellelia.utils.permission.PermissionManager;
import com.aldemex.weexframe.util.CaptureUtil;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * Description：截图分享
 */

public class YCCaptureModule extends WXModule {

    /**
     * Request code that links the permission request in capture to the matching case in
     * onRequestPermissionsResult; any other code falls through to default.
     */
    private static final int REQUEST_GET_CAPTURE_SDCARD_PERMISSION = 8102;

    /**
     * The param and callback from the last capture call, kept so the asynchronous permission
     * result can finish that same request.
     */
    private String captureParam;
    private JSCallback captureJSCallback;

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GET_CAPTURE_SDCARD_PERMISSION:
                // Rechecks the permission through PermissionManager instead of reading
                // grantResults.
                if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), PermissionManager.STORAGE_PERMISSIONS)) {
                    Object back = CaptureUtil.captureToSdCard((Activity)mWXSDKInstance.getContext(), captureParam);
                    callbackObject(captureJSCallback, back);
                } else {
                    Toast.makeText(mWXSDKInstance.getContext(), "请打开【存储权限】开关，并重试选择文件操作", Toast.LENGTH_SHORT).show();
                    // Passing null makes callbackObject send the fixed string "back is null!", so
                    // JS still gets a reply after a denial.
                    callbackObject(captureJSCallback, null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 截屏并保存
     */
    @JSMethod(uiThread = true)
    public void capture(String param, JSCallback jsCallback){
        captureParam = param;
        captureJSCallback = jsCallback;
        //6.0以上需要请求存储设备读取权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), PermissionManager.STORAGE_PERMISSIONS)) {
                Object back = CaptureUtil.captureToSdCard((Activity)mWXSDKInstance.getContext(), param);
                callbackObject(jsCallback, back);
            } else {
                // No reply is sent here; it comes later from onRequestPermissionsResult under
                // request code 8102.
                PermissionManager.getInstance().requestDevicesPermissions((Activity)mWXSDKInstance.getContext(), "需要获取您的存储卡读取权限", PermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_CAPTURE_SDCARD_PERMISSION);
            }
        } else {
            Object back = CaptureUtil.captureToSdCard((Activity)mWXSDKInstance.getContext(), param);
            callbackObject(jsCallback, back);
        }
    }


    /**
     * A null callback is skipped. A null result is replaced by the string "back is null!", so JS
     * never receives null.
     */
    private void callbackObject(JSCallback jsCallback, Object back){
        if(jsCallback != null){
            jsCallback.invoke(back == null ? "back is null!" : back);
        }
    }
}
