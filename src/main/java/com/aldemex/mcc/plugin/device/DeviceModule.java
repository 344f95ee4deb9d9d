/*
 * Exposes screen-brightness and runtime-permission helpers to Weex JavaScript as a module. The
 * brightness methods read or write the screenBrightness attribute of the hosting Activity's
 * window. isOpenJurisdiction and jurisdictionSetting store the caller's callback in the jsCallback
 * field. resultData then reports a {code, data, msg} object through that field, either at once or,
 * after an Android permission dialog, from onRequestPermissionsResult, which maps the request code
 * back to a permission group. Only one callback is held, so a newer call replaces the callback
 * that an outstanding request will answer.
 */
package com.aldemex.mcc.plugin.device;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.mcc.plugin.utils.DeviceJumpPermissionManagement;
import com.aldemex.mcc.plugin.utils.DevicePermissionManager;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

public class DeviceModule extends WXModule {
    private final String TAG = DeviceModule.class.getSimpleName();

    //获取屏幕亮度，无法获取时返回-1
    @JSMethod(uiThread = true)
    public void getScreenBrightness(JSCallback jsCallback) {
        // Every branch answers with the single key brightnessValue. -1 stands for a missing
        // instance or a non-Activity context, and it is also what a window reports when it does
        // not override the system brightness.
        JSONObject jsonObject = new JSONObject();
        if (this.mWXSDKInstance == null || this.mWXSDKInstance.getContext() == null) {
            jsonObject.put("brightnessValue", -1f);
            jsCallback.invoke(jsonObject);
        } else if (!(this.mWXSDKInstance.getContext() instanceof Activity)) {
            jsonObject.put("brightnessValue", -1f);
            jsCallback.invoke(jsonObject);
        } else {
            // Only this window's own override is read, not the system-wide brightness setting, so
            // an unset override reads as -1.
            float value = ((Activity) mWXSDKInstance.getContext()).getWindow().getAttributes().screenBrightness;
            jsonObject.put("brightnessValue", value);
            jsCallback.invoke(jsonObject);
        }
    }

    //设置屏幕亮度，取值限制在[-1, 1]，负值统一为-1（跟随系统）
    @JSMethod(uiThread = true)
    public void setScreenAlwaysBright(String params) {
        try {
            // A malformed params string makes this parse or the next read throw. The catch below
            // only logs, since this method has no callback to report failure.
            JSONObject jsonObject = JSONObject.parseObject(params);
            float brightnessValue = jsonObject.getFloatValue("brightnessValue");
            // Clamps into [-1, 1]: 1.7 becomes 1, -5 becomes -1, and 0.4 stays 0.4.
            float level = Math.max(-1f, Math.min(1f, brightnessValue));
            // Any remaining negative, such as -0.3, is forced to -1, which Android treats as
            // following the system brightness. Values from 0 to 1 set a fixed level for this
            // window only.
            if (level < 0 && level != -1) {
                level = -1;
            }
            // Unlike getScreenBrightness, this falls back to the UI context, so it can still find
            // a window when getContext is not an Activity. With no window, the value is dropped
            // without any report.
            Window window = getWindowIfExists();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = level;
                window.setAttributes(lp);
            }
        } catch (Exception e) {
            Log.e(TAG, "setScreenAlwaysBright-参数错误：" + params, e);
        }
    }

    /**
     * Returns the window of whichever of getContext or getUIContext is an Activity, preferring
     * getContext, or null if neither is.
     */
    private Window getWindowIfExists() {
        if (this.mWXSDKInstance == null) {
            return null;
        }
        Context context = this.mWXSDKInstance.getContext();
        if (context == null || !(context instanceof Activity)) {
            context = this.mWXSDKInstance.getUIContext();
        }
        if (context != null && context instanceof Activity) {
            return ((Activity) context).getWindow();
        }
        return null;
    }

    /**
     * 权限管理
     */

    private JSCallback jsCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read. Each branch instead re-checks the permission group through
        // checkPermissions, so the answer reflects the current state rather than what the dialog
        // returned.
        boolean isAuthorization;
        // Request codes other than the four below fall to default and send nothing, leaving the
        // stored callback unanswered.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA://相机权限
                isAuthorization = DeviceJumpPermissionManagement.checkPermissions(mWXSDKInstance.getContext(), DevicePermissionManager.CAMERA_PERMISSIONS);
                // Code 0 with an empty msg means granted; code 1 carries a message naming the
                // permission the user should enable.
                resultData(isAuthorization ? 0 : 1, "", isAuthorization ? "" : "请打开【相机】权限");
                break;
            case REQUEST_CODE_AUDIO://麦克风权限
                isAuthorization = DeviceJumpPermissionManagement.checkPermissions(mWXSDKInstance.getContext(), DevicePermissionManager.AUDIO_PERMISSIONS);
                resultData(isAuthorization ? 0 : 1, "", isAuthorization ? "" : "请打开【麦克风】权限");
                break;
            case REQUEST_CODE_LOCATION://定位权限
                isAuthorization = DeviceJumpPermissionManagement.checkPermissions(mWXSDKInstance.getContext(), DevicePermissionManager.LOCATION_PERMISSIONS);
                resultData(isAuthorization ? 0 : 1, "", isAuthorization ? "" : "请打开【定位】权限");
                break;
            case REQUEST_CODE_STORAGE://文件权限
                isAuthorization = DeviceJumpPermissionManagement.checkPermissions(mWXSDKInstance.getContext(), DevicePermissionManager.STORAGE_PERMISSIONS);
                resultData(isAuthorization ? 0 : 1, "", isAuthorization ? "" : "请打开【文件读写】权限");
                break;
            default:
                break;
        }
    }

    //跳转设置
    @JSMethod(uiThread = true)
    public void jurisdictionSetting(JSCallback jsCallback) {
        // The callback is stored first so that resultData can report a failure. The success path
        // sends no result from this method and only opens the settings page.
        if (jsCallback != null) {
            this.jsCallback = jsCallback;
        } else {
            Log.e(TAG, "jurisdictionSetting-回调函数:baseJSCallback is null");
            return;
        }
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            DeviceJumpPermissionManagement.gotoSetting((Activity) mWXSDKInstance.getContext());
        } else {
            resultData(1, "", "打开设置页面失败");
        }
    }

    @JSMethod(uiThread = true)
    public void isOpenJurisdiction(String params, JSCallback jsCallback) {
        if (jsCallback != null) {
            this.jsCallback = jsCallback;
        } else {
            Log.e(TAG, "isOpenJurisdiction-回调函数:baseJSCallback is null");
            return;
        }

        // Both the permission check and ActivityCompat.requestPermissions need an Activity, hence
        // this instanceof guard before the casts below.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(params);
                String type = jsonObject.getString("type");//权限类型
                if (!TextUtils.isEmpty(type)) {
                    // Maps a string such as "AudioType" to AUDIO_PERMISSION_STR.
                    PERMISSION_TYPE permissionType = PERMISSION_TYPE.fromTypeName(type);
                    switch (permissionType) {
                        case VIDEO_PERMISSION_STR:
                            boolean isAuthorization = DeviceJumpPermissionManagement.checkPermissions(mWXSDKInstance.getContext(), DevicePermissionManager.CAMERA_PERMISSIONS);
                            // If the permission is already held, the answer is sent immediately
                            // with code 0.
                            if (isAuthorization) {//拥有相机权限
                                resultData(0, "", "");
                            } else {//没有相机权限，则请求
                                // When the permission is not held, the answer is deferred: the
                                // system shows its dialog, and onRequestPermissionsResult later
                                // reports through the stored callback under REQUEST_CODE_CAMERA.
                                requestPermissions(((Activity) mWXSDKInstance.getContext()), REQUEST_CODE_CAMERA, DevicePermissionManager.CAMERA_PERMISSIONS);
                            }
                            break;
                        case AUDIO_PERMISSION_STR:
                            isAuthorization = DeviceJumpPermissionManagement.checkPermissions(mWXSDKInstance.getContext(), DevicePermissionManager.AUDIO_PERMISSIONS);
                            if (isAuthorization) {//拥有麦克风权限
                                resultData(0, "", "");
                            } else {//没有麦克风权限，则请求
                                requestPermissions(((Activity) mWXSDKInstance.getContext()), REQUEST_CODE_AUDIO, DevicePermissionManager.AUDIO_PERMISSIONS);
                            }
                            break;
                        case LOCATION_PERMISSION_STR:
                            isAuthorization = DeviceJumpPermissionManagement.checkPermissions(mWXSDKInstance.getContext(), DevicePermissionManager.LOCATION_PERMISSIONS);
                            if (isAuthorization) {//拥有定位权限
                                resultData(0, "", "");
                            } else {//没有定位权限，则请求
                                requestPermissions(((Activity) mWXSDKInstance.getContext()), REQUEST_CODE_LOCATION, DevicePermissionManager.LOCATION_PERMISSIONS);
                            }
                            break;
                        case FILE_PERMISSION_STR:
                            isAuthorization = DeviceJumpPermissionManagement.checkPermissions(mWXSDKInstance.getContext(), DevicePermissionManager.STORAGE_PERMISSIONS);
                            if (isAuthorization) {//拥有文件权限
                                resultData(0, "", "");
                            } else {//没有文件权限，则请求
                                requestPermissions(((Activity) mWXSDKInstance.getContext()), REQUEST_CODE_STORAGE, DevicePermissionManager.STORAGE_PERMISSIONS);
                            }
                            break;
                        default:
                            resultData(1, "", "暂不支持该权限查询");
                    }
                } else {
                    resultData(1, "", "缺失type参数");
                }
            } catch (Exception e) {
                resultData(1, "", "参数错误");
            }
        } else {
            Log.e(TAG, "isOpenJurisdiction-回调函数:mWXSDKInstance is null or mWXSDKInstance.getContext() is not Activity");
            resultData(1, "", "mWXSDKInstance is null || mWXSDKInstance.getContext() is not Activity");
        }
    }

    // 执行权限申请
    private void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // The request code is passed through unchanged so that the result handler can tell which
        // group was asked for.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    // 返回消息
    private void resultData(int code, Object data, String msg) {
        // Responses go to whichever callback was stored last. If none was ever stored, the message
        // is only logged.
        if (jsCallback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("data", data);
            jsonObject.put("msg", msg);
            jsCallback.invoke(jsonObject);
        } else {
            Log.e(TAG, "resultData-回调baseJSCallback is null：" + msg);
        }
    }

    /**
     * These four codes tag which permission group a dialog result belongs to, and they must stay
     * distinct because they serve as switch labels in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_CAMERA = 18123;
    private static final int REQUEST_CODE_AUDIO = 18124;
    private static final int REQUEST_CODE_LOCATION = 18125;
    private static final int REQUEST_CODE_STORAGE = 18126;

    /**
     * Maps the type strings sent from JavaScript to permission groups, with each string kept in
     * permissionName.
     */
    public enum PERMISSION_TYPE {
        VIDEO_PERMISSION_STR("VideoType"),      //相机
        AUDIO_PERMISSION_STR("AudioType"),      //麦克风
        LOCATION_PERMISSION_STR("LocationType"),    //定位
        FILE_PERMISSION_STR("FileType");        //文件

        private String permissionName;//权限名称

        PERMISSION_TYPE(String permissionName) {
            this.permissionName = permissionName;
        }

        public String getPermissionName() {
            return permissionName;
        }

        /**
         * Linear search using exact, case-sensitive equals, so "videotype" matches nothing.
         * Returns null when no constant matches, including when typeName is null.
         */
        public static PERMISSION_TYPE fromTypeName(String typeName) {
            for (PERMISSION_TYPE type : PERMISSION_TYPE.values()) {
                if (type.getPermissionName().equals(typeName)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return "PERMISSION_TYPE{" +
                    "permissionName='" + permissionName + '\'' +
                    '}';
        }
    }
}
