/*
 * A Weex module that opens a document, given by URL or path plus a title, in FilePreviewActivity.
 * previewFile reads both values from a JSON argument into fields and initializes TBS. On Android
 * 6.0+ it launches right away when storage access is held, or requests that access otherwise.
 * onRequestPermissionsResult later launches with the stored fields or shows a dialog pointing to
 * the system settings. Bad input ends quietly: an empty argument returns, a missing URL is logged,
 * any exception is caught and logged, and nothing is reported back to script.
 */
package com.aldemex.mcc.plugin.officepreview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.aldemex.mcc.plugin.officepreview.R;
import com.aldemex.mcc.plugin.officepreview.activity.FilePreviewActivity;
import com.aldemex.mcc.plugin.officepreview.utils.TBSInitTools;
import com.aldemex.mcc.plugin.officepreview.widget.NotifySetPositioningDialog;

import java.util.Date;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

public class FilePreviewModule extends WXModule {

    private static final String TAG = "FilePreviewModule";
    /**
     * 预览文件权限请求码
     */
    private static final int REQUEST_GET_PERMISSION = 8888;
    // 要预览的文件地址
    private String documentUrl;
    // 预览 文件的标题
    private String documentTitle;


    /**
     * 预览文件
     */
    @JSMethod(uiThread = true)
    public void previewFile(String param) {
        // A null or empty argument is ignored without a log entry.
        if (TextUtils.isEmpty(param)) {
            return;
        }

        try {
            JSONObject json = JSONObject.parseObject(param);
            // Keys are documentWithUrl and documentWithTitle. The title may be absent; null is
            // then passed on and the preview leaves its title text unset.
            documentUrl = json.getString("documentWithUrl");
            documentTitle = json.getString("documentWithTitle");

            if(TextUtils.isEmpty(documentUrl))
            {
                Logger.t(TAG).d("invalid document url");
                return;
            }

            TBSInitTools.init(mWXSDKInstance.getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // True means every storage permission is already granted.
                boolean isNeedRequestPermissions = FilePreviewPermissionManager.getInstance()
                        .checkPermissions(mWXSDKInstance.getContext(), FilePreviewPermissionManager.STORAGE_PERMISSIONS);
                if (isNeedRequestPermissions) {
                    launchAction(documentUrl, documentTitle);
                } else {
                    // Its own request code (DocReaderModule uses 8887). The stored URL and title
                    // are reused when the result arrives.
                    ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
                            FilePreviewPermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_PERMISSION);
                }
            } else {
                launchAction(documentUrl, documentTitle);
            }
        } catch (Exception e) {
            // Catches JSON parse errors as well as failures from TBS init, the Activity cast or
            // starting the screen.
            Logger.t(TAG).e(e, "preview file fail");
        }
    }

    /**
     * 开始打开文件预览界面
     */
    private void launchAction(String filePath, String title) {
        Logger.t(TAG).w("开始跳转：" + new Date().toString());
        FilePreviewActivity.show(mWXSDKInstance.getContext(), filePath, title);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permissions are checked again rather than read from grantResults. documentUrl and
        // documentTitle still hold the values from the last previewFile call.
        if (requestCode == REQUEST_GET_PERMISSION) {
            boolean isPermissionsOpen = FilePreviewPermissionManager.getInstance()
                    .checkPermissions(mWXSDKInstance.getContext(), FilePreviewPermissionManager.STORAGE_PERMISSIONS);
            if (isPermissionsOpen) {
                launchAction(documentUrl, documentTitle);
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
        // Same dialog as in DocReaderModule: it cannot be dismissed by an outside touch, and its
        // button opens the permission settings.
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
