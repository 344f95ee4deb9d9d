/*
 * Lets Weex JavaScript create a QR code PNG in the app cache directory and open a scanner screen,
 * either for the camera or, in gallery mode, for picking an image. Each call stores its JSCallback
 * in a SparseArray keyed by a JS code, and callbackObject removes that entry when it answers, so
 * each stored callback runs at most once. Generation runs on a worker thread and sends its result
 * to a Handler, which then calls back. Scanning goes from a camera permission check to
 * startActivityForResult to onActivityResult, carrying an activity request code as the "type".
 * Helper methods convert that code to and from the JS codes and the permission codes.
 */
package com.aldemex.weexframe.weex.module;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.utils.permission.PermissionManager;
import com.aldemex.weexframe.R;
import com.vk.weex.plugin.QR.activity.NotingZXingBarQRCodeActivity;
import com.vk.weex.plugin.QR.tools.ZxingBarUtil;
import com.vk.weex.plugin.zxingbar.view.QRNotifySetPermissionsDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

public class YCWXQRCodeModule extends WXModule {

    /**
     * Created lazily by whichever JSMethod runs first; a second call of the same kind overwrites
     * the pending callback for that key.
     */
    private SparseArray<JSCallback> jsCallbackMap;
    /**
     * Created in createQRCode, which runs on the UI thread, so the worker thread's messages are
     * handled on the main looper.
     */
    private MyHandler handler;
    private final int JS_CREATE_QR_CODE                                         = 101;      // 生成二维码
    private final int JS_CODE_SCAN_QR                                           = 102;      // 调用扫码
    private final int JS_CODE_SCAN_DISCERN_GALLERY_QR                           = 103;      // 调用扫码识别图库二维码
    /**
     * These request codes are the "type" passed through the permission step and the scanner
     * launch; 998 maps to JS code 102 and 999 to 103.
     */
    private final int ACTIVITY_REQUEST_CODE_SCAN_QR                             = 998;  // 扫码
    private final int ACTIVITY_REQUEST_CODE_SCAN_QR_DISCERN_GALLERY             = 999;
    private final int PERMISSION_REQUEST_GET_SYSTEM_CAMERA_ONLY_SCAN            = 1001;     // 扫码权限
    private final int PERMISSION_REQUEST_GET_SYSTEM_CAMERA_SCAN_DISCERN_GALLERY = 1002;     // 调相机权限
    /**
     * These three values go to JavaScript as "res"; scanBack also tests its type argument against
     * 1, 0 and -1.
     */
    private final int SCAN_RESULT_TYPE_SUCCESS                                  = 1;        // 成功
    private final int SCAN_RESULT_TYPE_FAIL                                     = 0;        // 未识别到二维码
    private final int SCAN_RESULT_TYPE_CANCEL                                   = -1;       // 点击手机返回按钮

    @JSMethod(uiThread = true)
    public void createQRCode(String object, JSCallback jsCallback) {
        // These defaults survive if parsing throws, for example when the argument is null, or
        // when the parsed object has no "width" or "height" value.
        int width = 300, height = 300;
        String content = null;
        try {
            JSONObject jsonObject = JSON.parseObject(object);
            if (jsonObject.getInteger("width") != null) width = jsonObject.getIntValue("width");
            if (jsonObject.getInteger("height") != null) height = jsonObject.getIntValue("height");
            content = jsonObject.getString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null content, including the case where parsing failed, is answered at once with res 0
        // and the message in "path", without storing the callback or starting a thread.
        if (content == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("res", 0);
            jsonObject.put("path", "内容为空");
            jsCallback.invoke(jsonObject);
            return;
        }

        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(2);
        }
        jsCallbackMap.put(JS_CREATE_QR_CODE, jsCallback);

        if (handler == null) {
            handler = new MyHandler(this);
        }

        create(width, height, content);
    }

    @JSMethod(uiThread = true)
    public void scanQRCode(JSCallback jsCallback) {
        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(2);
        }
        jsCallbackMap.put(JS_CODE_SCAN_QR, jsCallback);

        // The activity request code picks the scanner mode and, later, which callback gets the
        // answer.
        getSystemCameraPermissions(ACTIVITY_REQUEST_CODE_SCAN_QR);
    }

    @JSMethod(uiThread = true)
    public void scanGalleryQRCode(JSCallback jsCallback) {
        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(2);
        }
        jsCallbackMap.put(JS_CODE_SCAN_DISCERN_GALLERY_QR, jsCallback);

        getSystemCameraPermissions(ACTIVITY_REQUEST_CODE_SCAN_QR_DISCERN_GALLERY);
    }

    /**
     * On API 23 and above the camera permission is checked first: if granted the scanner opens; if
     * not, the request goes out with the matching permission code and the outcome arrives in
     * onRequestPermissionsResult. A context that is not an Activity gets a cancel reply instead.
     * Below API 23 the scanner opens directly.
     */
    private void getSystemCameraPermissions(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), PermissionManager.SINGLE_CAMERA_PERMISSIONS)) {
                toQRCodeActivity(type);
            } else {
                if (mWXSDKInstance.getContext() instanceof Activity) {
                    PermissionManager.getInstance().requestDevicesPermissions((Activity) mWXSDKInstance.getContext(), "扫码需要获取您的相机权限", PermissionManager.SINGLE_CAMERA_PERMISSIONS, getPermissionRequestCodeFromActivityRequestCode(type));
                } else {
                    scanBack(getJSCodeFromActivityRequestCode(type), SCAN_RESULT_TYPE_CANCEL, "取消扫码");
                }
            }
        } else {
            toQRCodeActivity(type);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the two permission codes this module issues are handled, and the permission is
        // checked again rather than reading grantResults.
        if (requestCode == PERMISSION_REQUEST_GET_SYSTEM_CAMERA_ONLY_SCAN || requestCode == PERMISSION_REQUEST_GET_SYSTEM_CAMERA_SCAN_DISCERN_GALLERY) {
            // For example, permission code 1002 maps back to 999, the gallery scanner.
            int type = getActivityRequestCodeFromPermissionRequestCode(requestCode);
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), PermissionManager.SINGLE_CAMERA_PERMISSIONS)) {
                toQRCodeActivity(type);
                return;
            }
            if (mWXSDKInstance.getContext() instanceof Activity) {
                // With an Activity the callback stays pending until the user taps one of the
                // dialog's buttons.
                openNotifySetPermissionsDialog(mWXSDKInstance.getContext(), "请打开【相机】开关，并重试拍照操作", type);
                return;
            } else {
                scanBack(getJSCodeFromActivityRequestCode(type), SCAN_RESULT_TYPE_CANCEL, "取消扫码");
            }
        }
    }

    private void toQRCodeActivity(int type) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), NotingZXingBarQRCodeActivity.class);
        if (type == ACTIVITY_REQUEST_CODE_SCAN_QR_DISCERN_GALLERY) {
            // The scanner activity reads this extra to open in gallery mode.
            intent.putExtra("scanGallery", true);
        }
        if (mWXSDKInstance.getContext() instanceof Activity) {
            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, type);
        } else {
            // Without an Activity there is no startActivityForResult, so the scan is answered as
            // cancelled.
            scanBack(getJSCodeFromActivityRequestCode(type), SCAN_RESULT_TYPE_CANCEL, "取消扫码");
        }
    }

    private void create(int w, int h, String c) {
        // With no context a failure message (arg1 0, no obj) still goes through the handler, so
        // the callback receives res 0.
        if (mWXSDKInstance.getContext() == null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 0;
            msg.what = JS_CREATE_QR_CODE;
            handler.sendMessage(msg);
            return;
        }
        final String content = c;
        final int width = w;
        final int height = h;
        // The file name depends on the content hash and the size, so the same content at 300 and
        // at 500 pixels gets separate paths.
        final String savePath = mWXSDKInstance.getContext().getCacheDir().getAbsolutePath() + File.separator + md5(content) + "_" + width + "x" + height + ".png";
        // The result is sent back through the handler, so the callback is invoked on the handler's
        // thread and not on this worker thread.
        new Thread() {
            @Override
            public void run() {
                boolean isSuccess;
                File file = new File(savePath);
                // An existing file for the same content and size counts as success and is
                // returned without regenerating.
                if (file.exists()) {
                    isSuccess = true;
                }
                else {
                    isSuccess = ZxingBarUtil.createQRCodeSaveFile(content, width, height, savePath);
                }

                Message msg = handler.obtainMessage();
                // arg1 carries the outcome, 1 for success and 0 for failure, which handleMessage
                // reads.
                msg.arg1 = !isSuccess ? 0 : 1;
                msg.obj = savePath;
                msg.what = JS_CREATE_QR_CODE;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void handleMessage(Message msg) {
        // Only QR generation results go through the handler; scan results are answered directly.
        if (msg.what == JS_CREATE_QR_CODE) {
            JSONObject jsonObject = new JSONObject();
            if (msg.arg1 == 1) {
                jsonObject.put("res", 1);
                // On success "path" is the absolute cache file path built in create.
                jsonObject.put("path", msg.obj);
            } else {
                jsonObject.put("res", 0);
                jsonObject.put("path", "");
            }
            callbackObject(JS_CREATE_QR_CODE, jsonObject);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than 998 maps to the gallery JS code; callbackObject then does
        // nothing unless a callback for that code is pending.
        int jsCode = getJSCodeFromActivityRequestCode(requestCode);
        handleScanBack(jsCode, resultCode, data);
    }

    private void handleScanBack(int jsCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {  // 扫码返回的结果
            // RESULT_OK without an Intent is answered as not recognized, with empty text.
            if (data == null) {
                scanBack(jsCode, SCAN_RESULT_TYPE_FAIL, "");
                return;
            }
            String result = data.getStringExtra("result");
            // A missing "result" extra means nothing was recognized, so res becomes 0 and the text
            // null.
            scanBack(jsCode, (result != null) ? SCAN_RESULT_TYPE_SUCCESS : SCAN_RESULT_TYPE_FAIL, result);
        } else if (resultCode == Activity.RESULT_CANCELED) {  // 点击手机返回按钮
            scanBack(jsCode, SCAN_RESULT_TYPE_CANCEL, "取消扫码");
        }
    }

    private void scanBack(int jsCode, int type, String text) {
        // Any type other than 1, 0 or -1 falls back to 0; for example type 5 gives res 0.
        int res = SCAN_RESULT_TYPE_FAIL;
        if (type == 1) {
            res = SCAN_RESULT_TYPE_SUCCESS;
        } else if (type == 0) {
            res = SCAN_RESULT_TYPE_FAIL;
        } else if (type == -1) {
            res = SCAN_RESULT_TYPE_CANCEL;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("res", res);
        jsonObject.put("result", text);
        callbackObject(jsCode, jsonObject);
    }

    private void callbackObject(int jsCode, Object o) {
        // The entry is removed before invoking, so a later result for the same code finds nothing
        // and is dropped.
        if (jsCallbackMap == null) return;
        JSCallback jsCallback = jsCallbackMap.get(jsCode);
        if (jsCallback != null) {
            jsCallbackMap.remove(jsCode);
            jsCallback.invoke(o == null ? "back is null!" : o);
        }
    }

    /**
     * Returns the MD5 digest of the string's bytes in the platform default charset as lowercase
     * hex, zero-padding single digits; for example byte 0x0A gives "a", then "0a". Null or empty
     * input returns an empty string, and if MD5 is unavailable the input itself is returned.
     */
    private String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes){
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    result.append("0");
                }
                result.append(temp);
            }
            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return string;
    }

    private void openNotifySetPermissionsDialog(Context context, String notice, int type) {
        // Both buttons answer the scan as cancelled; the settings button first opens the app's
        // system settings page.
        QRNotifySetPermissionsDialog dialog = new QRNotifySetPermissionsDialog(context,
                R.style.QR_set_permissions_dialog_style, new QRNotifySetPermissionsDialog.OnClickSettingPermissionsListener() {
            @Override
            public void onClickSettingPermissions() {
                openSetting();
                int jsCode = getJSCodeFromActivityRequestCode(type);
                scanBack(jsCode, SCAN_RESULT_TYPE_CANCEL, "取消扫码");
            }

            @Override
            public void onClickCloseButton() {
                int jsCode = getJSCodeFromActivityRequestCode(type);
                scanBack(jsCode, SCAN_RESULT_TYPE_CANCEL, "取消扫码");
            }
        });
        dialog.setNoticeContent(notice);
        // Touches outside the dialog do not close it, so the user has to use one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void openSetting() {
        // Settings are opened only from an Activity context; otherwise nothing happens.
        if (mWXSDKInstance.getContext() == null || !(mWXSDKInstance.getContext() instanceof Activity)) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mWXSDKInstance.getContext().getPackageName(), null);
        intent.setData(uri);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    private int getActivityRequestCodeFromPermissionRequestCode(int permissionRequestCode) {
        // Any code other than 1001 maps to the gallery request code.
        return PERMISSION_REQUEST_GET_SYSTEM_CAMERA_ONLY_SCAN == permissionRequestCode ? ACTIVITY_REQUEST_CODE_SCAN_QR : ACTIVITY_REQUEST_CODE_SCAN_QR_DISCERN_GALLERY;
    }

    private int getJSCodeFromActivityRequestCode(int activityRequestCode) {
        return ACTIVITY_REQUEST_CODE_SCAN_QR == activityRequestCode ? JS_CODE_SCAN_QR : JS_CODE_SCAN_DISCERN_GALLERY_QR;
    }

    private int getPermissionRequestCodeFromActivityRequestCode(int activityRequestCode) {
        if (activityRequestCode == ACTIVITY_REQUEST_CODE_SCAN_QR) {
            return PERMISSION_REQUEST_GET_SYSTEM_CAMERA_ONLY_SCAN;
        } else if (activityRequestCode == ACTIVITY_REQUEST_CODE_SCAN_QR_DISCERN_GALLERY) {
            return PERMISSION_REQUEST_GET_SYSTEM_CAMERA_SCAN_DISCERN_GALLERY;
        }
        // Unknown activity codes give 0, which is neither of this module's permission codes.
        return 0;
    }

    private class MyHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep the module reachable.
         */
        private WeakReference<YCWXQRCodeModule> weakReference;

        public MyHandler(YCWXQRCodeModule module) {
            this.weakReference = new WeakReference<>(module);
        }

        @Override
        public void handleMessage(Message msg) {
            (weakReference.get()).handleMessage(msg);
        }
    }
}
