/*
 * A Weex module that lets script open a document in the native preview screen and ask whether a
 * file type can be previewed. previewFile parses the JSON argument and initializes TBS. It then
 * either starts FilePreviewActivity at once or, on Android 6.0+ without storage access, requests
 * the storage permissions and keeps the path in a field. onRequestPermissionsResult checks the
 * permissions again and either launches the stored path or shows a dialog that leads to the system
 * settings. The preview screen is always opened with an empty title.
 */
package com.aldemex.mcc.plugin.officepreview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.aldemex.mcc.plugin.officepreview.R;
import com.aldemex.mcc.plugin.officepreview.activity.FilePreviewActivity;
import com.aldemex.mcc.plugin.officepreview.utils.FilePreviewUtils;
import com.aldemex.mcc.plugin.officepreview.utils.TBSInitTools;
import com.aldemex.mcc.plugin.officepreview.widget.NotifySetPositioningDialog;

import java.util.Date;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

public class DocReaderModule extends WXModule {

    private static final String TAG = "DocReaderModule";
    /**
     * 预览文件权限请求码
     */
    private static final int REQUEST_GET_PERMISSION = 8887;
    /**
     * Path from the most recent previewFile call. onRequestPermissionsResult reads it after the
     * asynchronous permission prompt, so a second call made before the answer replaces it.
     */
    private String urlOrFilePath;

    /**
     * 预览文件
     */
    @JSMethod(uiThread = true)
    public void previewFile(String param, JSCallback callback) {
        // Expects a JSON object with a filePath key; a missing key gives a null path, which is
        // still stored and passed on.
        JSONObject json = JSONObject.parseObject(param);
        String filePath = json.getString("filePath");
        this.urlOrFilePath = filePath;
        TBSInitTools.init(mWXSDKInstance.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkPermissions returns true only when every storage permission is already granted,
            // so true leads straight to the preview.
            boolean isNeedRequestPermissions = FilePreviewPermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), FilePreviewPermissionManager.STORAGE_PERMISSIONS);
            if (isNeedRequestPermissions) {
                launchAction(filePath);
            } else {
                // Requires the Weex instance's context to be an Activity, or the cast fails. The
                // answer comes back through onRequestPermissionsResult with request code 8887.
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), FilePreviewPermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_PERMISSION);
            }
        } else {
            launchAction(filePath);
        }
        // The callback reports ret 0 as soon as the preview was started or the permission prompt
        // was shown, before the user answers or the file is opened.
        JSONObject result = new JSONObject();
        result.put("ret", 0);
        result.put("msg", "success");
        callback.invoke(result);
    }

    /**
     * 判断文件是否支持
     */
    @JSMethod(uiThread = false)
    public boolean isFileSupport(String filePath) {
        return FilePreviewUtils.isFileSupport(filePath);
    }

    /**
     * 开始打开文件预览界面
     */
    private void launchAction(String filePath) {
        Logger.w("开始跳转："+new Date().toString());
        FilePreviewActivity.show(mWXSDKInstance.getContext(), filePath, "");
    }

    /**
     * Returns false at the first permission that is not granted; below KitKat it returns true
     * without checking anything.
     */
    private boolean checkPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (String permission : permissions) {
                int checkPermissionResult = ContextCompat.checkSelfPermission(
                        context.getApplicationContext(), permission);
                if (checkPermissionResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes belong to other callers and are ignored here. The grantResults array
        // is not read; the permissions are checked again instead.
        if (requestCode == REQUEST_GET_PERMISSION) {
            boolean isPermissionsOpen = FilePreviewPermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), FilePreviewPermissionManager.STORAGE_PERMISSIONS);
            if (isPermissionsOpen) {
                launchAction(urlOrFilePath);
            } else {
                String noticeContent = "请打开【存储权限】开关，并重试选择文件操作";
                openNotifySetPositioningPermissionsDialog((Activity) mWXSDKInstance.getContext(), noticeContent);
            }
        }
    }

    /**
     * 打开配置权限Dialog
     */
    private void openNotifySetPositioningPermissionsDialog(final Activity activity, String noticeContent) {
        // The dialog cannot be dismissed by touching outside it. Its button sends the user to the
        // permission settings page through FilePreviewPermissionManager.
        final NotifySetPositioningDialog dialog = new NotifySetPositioningDialog(activity, R.style.fp_notify_positioning_dialog_style,
                new NotifySetPositioningDialog.OnClickSettingPermissionsListener() {
                    @Override
                    public void onClickSettingPermissions() {
                        FilePreviewPermissionManager.toSettingPermission(activity);
                    }
                });
        dialog.setNoticeContent(noticeContent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
