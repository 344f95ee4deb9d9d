/*
 * Turns a scanned QR string into an action: a login check, a group join, a verification lookup, a
 * page jump, or an "unsupported" notice. handleScanResult first tries to decode the content as a
 * multi-field code and sends a "02"-prefixed field to the verification lookup. Otherwise it
 * matches the raw text against known markers and URL paths, in a fixed order. Most routes make an
 * asynchronous HTTP call while a shared loading toast is shown. They report back through
 * scanHandleOver whether the scanner should resume. When a route leaves the scanner for another
 * screen, the activity finishes.
 */
package com.aldemex.weexframe.business;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.permission.PermissionManager;
import com.bellelia.widget.CustomDialog;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversationType;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.view.activity.ProfileActivityNew;
import com.aldemex.weexframe.business.service.LoginManageInvalidActivity;
import com.aldemex.weexframe.business.service.LoginManageServerActivity;
import com.aldemex.weexframe.business.service.model.QrCodeModel;
import com.aldemex.weexframe.business.service.model.ScanCodeModel;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.qrcode.QrCharHelper;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.vk.weex.plugin.QR.activity.AbsZXingBarQRCodeActivity;
import com.vk.weex.plugin.QR.listener.OnScanQRCodeListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二维码处理Activity
 */
public class QrCodeActivity extends AbsZXingBarQRCodeActivity {
    private final String TAG = getClass().getSimpleName();
    private final int LOADING_DIALOG_DISPLAY_TIME = 2;
    /**
     * Only URLs on this host, over https, get the user's access token appended in scanV3QRCode.
     */
    private static final String APP_SERVER_HOST = "api.appserver.example";

    /**
     * Holds only the most recent loading toast, so hideLoadingProgress can cancel only that one.
     */
    private YCCustomDialog scanHandleLoadingDialog;
    /**
     * Kept as a field so the OK button's click listener, created before the dialog exists, can
     * dismiss it.
     */
    private CustomDialog appDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this, 0);
        // Paired with the unregister in onDestroy; without it onCloseEvent never fires, and
        // without the unregister the bus keeps a reference to a destroyed activity.
        EventBus.getDefault().register(this);

        //6.0权限管理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //无权限,申请权限
            if (!PermissionManager.getInstance().checkPermissions(this, PermissionManager.STORAGE_PERMISSIONS))
                PermissionManager.getInstance().requestDevicesPermissions(this, "扫一扫需要获取您的相机权限",
                        PermissionManager.STORAGE_PERMISSIONS, 9437);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Routes the base scanner's progress hooks to the same loading toast used by the network
     * routes.
     */
    @Override
    public void showProgressDialog(String msg) {
        showLoadingProgress();
    }

    @Override
    public void cancelProgressDialog() {
        hideLoadingProgress();
    }


    /**
     * Runs on the main thread so that finish() is called from the UI thread; any other action type
     * on the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(YCEvent event) {
        if (event.actionType == YCEvent.ACTION_CLOSE_SCAN_QRCODE) {
            finish();
        }
    }

    /**
     * Entry point for each decoded scan. The listener must eventually receive scanHandleOver, or
     * the base scanner is not told whether to continue. Decoded multi-field content takes
     * priority, and plain-text matching runs only when decoding yields no usable "02" field or
     * throws.
     */
    @Override
    public void handleScanResult(String scanContent, final OnScanQRCodeListener scanQRCodeListener) {

        // Null or empty content is not an error: scanning simply resumes.
        if (TextUtils.isEmpty(scanContent)) {
            scanHandleOver(true, scanQRCodeListener);
            return;
        }
        Logger.t(TAG).i("QrCodeActivityScanContent=|" + scanContent);
        // 尝试解码扫描的二维码内容，有解码成功用解码后的数据，失败用原始数据
        try {
            // Only row index 1 of the decoded table is examined; other rows are never inspected.
            String[][] data = QrCharHelper.readQr(scanContent);
            if (data != null && data.length > 0) {
                String str[] = data[1];
                if (str != null && str.length > 0) {
                    // The first non-empty value starting with "02" wins, and later values are
                    // ignored.
                    for (int i = 0; i < str.length; i++) {

                        String value = str[i];
                        /*
                        车联码协议中在线内容的前两个字符为：02
                        其他不为：02的码全部屏蔽不作处理
                        */
                        if (!TextUtils.isEmpty(value)) {
                            if (value.indexOf("02") == 0) {
                                // The TLV-encoded value is converted to a string and handed to the
                                // verification lookup as if it had been a URL.
                                String onlineContent = QrCharHelper.tlv2Str(value);
                                Logger.t(TAG).i("QrCodeActivityScanContentOnlineContent=" + onlineContent);
                                scanToVerifyActivity(onlineContent, scanQRCodeListener);
                                // Returning here skips all plain-text matching below for this
                                // scan.
                                return;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while decoding is only logged, and control falls through to the raw-text
            // checks with the original scanContent.
            Logger.t(TAG).i("QrCodeActivityScanContentEncodeError=" + e.getMessage());
            e.printStackTrace();
        }

        if (scanContent.contains("codeType=adminAuthLogin")) {
            //管理后台登录
            loginManagerPlatform(scanContent, scanQRCodeListener);
        } else if (scanContent.contains("codeType=authLogin")) {
            //开放平台授权登录
            String sign = scanContent.substring(scanContent.lastIndexOf("=") + 1);
            loginOpenPlatform(sign, scanQRCodeListener);
        } else if (scanContent.contains("wx_tpl=")) {
            //weex链接
            String url = scanContent.substring(scanContent.indexOf("wx_tpl=") + "wx_tpl=".length());
            YCWeexJump.toWeexPage(this, url);
            scanHandleOver(true, scanQRCodeListener);
        } else if (scanContent.contains("/platformservice/qrCodeInfo/qrcode")) {
            //通过二维码请求服务端
            scanContentToServer(scanContent, scanQRCodeListener);
        } else if (scanContent.contains("/platformservice/qrCodeInfo/v2/qrcode")) {
            //去验证中心跳二维码
            scanToVerifyActivity(scanContent, scanQRCodeListener);
        } else if (scanContent.contains("/platformservice/qrCodeInfo/v3/qrcode")) {
            //去验证中心跳二维码
            scanV3QRCode(scanContent, scanQRCodeListener);

        } else if (scanContent.trim().startsWith("http://") || scanContent.trim().startsWith("https://")) {
                // Without a selected park, the web view receives park id "1".
                ParkModule selectPark = ParkHelper.getSelectPark(UserHelper.getUserId());
                WebViewActivity.newInstance(this, "", scanContent,
                        selectPark == null ? "1" : selectPark.getId(),
                        "", "", "");
                // The scanner screen closes after opening the web view, and false tells the
                // listener not to resume.
                finish();
                scanHandleOver(false, scanQRCodeListener);
        } else {
            //不支持的二维码
            YCCustomDialogUtils.showCustomToast(this,
                    getResources().getString(R.string.str_qrcode_not_support),
                    YCCustomDialogType.CUSTOM_DIALOG_TYPE_NORMAL, 2);
            // Unrecognised content shows a two-unit toast and keeps scanning.
            scanHandleOver(true, scanQRCodeListener);
        }
    }

    /**
     * Calls the v3 lookup endpoint and passes the result to handleV3Back. The parameters are
     * appended with '&', so the scanned URL is expected to already carry a query string.
     */
    private void scanV3QRCode(final String routerPath, final OnScanQRCodeListener scanQRCodeListener) {
        showLoadingProgress();
        Map<String, Object> map = new HashMap();
        String realRouterPath = isAppServerUrl(routerPath)
                ? routerPath + "&access_token=" + UserHelper.getToken() + "&type=appscanner"
                : routerPath + "&type=appscanner";
        // The log line rebuilds the URL without the token, so the token is never written to the
        // log here.
        Logger.t(TAG).i("QrCodeActivityScanContent1=" + routerPath + "&type=appscanner");
        HttpManager.RequestAsyncManager.requestPostMap(this,
                realRouterPath, map, QrCodeModel.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel result) {
                        hideLoadingProgress();
                        if (result.isSuccess()) {
                            Logger.t(TAG).i("QrCodeActivityScanContent2=" + result.getResponseContent());
                            QrCodeModel qrModel = (QrCodeModel) result.getBody();
                            // Both eventType and routerPath must be present, even for event types
                            // such as API or APP-DIALOG that never read routerPath; if either is
                            // empty, the code is treated as unsupported.
                            if (TextUtils.isEmpty(qrModel.getEventType()) || TextUtils.isEmpty(qrModel.getRouterPath())) {
                                YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                        getResources().getString(R.string.str_qrcode_not_support),
                                        YCCustomDialogType.CUSTOM_DIALOG_TYPE_NORMAL, 2);
                                scanHandleOver(true, scanQRCodeListener);
                            } else {
                                handleV3Back(qrModel, scanQRCodeListener);
                            }
                        } else {
                            // A server-side failure shows the server's own message and keeps
                            // scanning.
                            YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                    result.getResMessage(), YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, 2);
                            scanHandleOver(true, scanQRCodeListener);
                        }
                    }

                    @Override
                    public void onError(ResponseModel result) {
                        hideLoadingProgress();
                        YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                getResources().getString(R.string.str_networkerror),
                                YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, 2);
                        scanHandleOver(true, scanQRCodeListener);
                    }
                });

    }

    /**
     * Builds a non-cancelable notice from the dialog_relief layout with fixed title and button
     * text; the OK button is the only way to dismiss it.
     */
    private void showDialog(String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setDialogCancelable(false);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_relief, null);
        TextView titleTv = layout.findViewById(R.id.title_tv);
        titleTv.setText("温馨提示");
        TextView contentTv = layout.findViewById(R.id.content_tv);
        contentTv.setText(content);
        TextView okTv = layout.findViewById(R.id.ok_tv);
        okTv.setText("确定");
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appDialog != null && appDialog.isShowing()) {
                    appDialog.dismiss();
                }
            }
        });
        builder.setContentView(layout);
        appDialog = builder.create();

        // A finishing activity has no usable window for a new dialog, so showing is skipped in
        // that case.
        if (!QrCodeActivity.this.isFinishing()) {
            appDialog.show();
        }
    }

    //显示加载对话框
    protected void showLoadingProgress() {
        // Each call creates a new toast and overwrites the field. A second call before hiding
        // leaves the first toast without a reference here.
        scanHandleLoadingDialog = YCCustomDialogUtils.showCustomToast(this, "正在处理...",
                YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, 10);
        // Non-cancelable, so back-press cannot dismiss it while a request is in flight; only
        // hideLoadingProgress or the toast's own duration closes it.
        scanHandleLoadingDialog.setCancelable(false);
    }

    //关闭加载对话框
    protected void hideLoadingProgress() {
        // Safe to call repeatedly or before any show: it does nothing when no toast is showing.
        if (scanHandleLoadingDialog != null && scanHandleLoadingDialog.isShowing())
            scanHandleLoadingDialog.cancel();
    }

    //登录管理平台
    private void loginManagerPlatform(final String qrUrl, final OnScanQRCodeListener scanQRCodeListener) {
        showLoadingProgress();
        Map<String, String> map = new HashMap();
        map.put("paramValue", qrUrl);
        HttpManager.RequestAsyncManager.requestPostMap(QrCodeActivity.this,
                "https://api.appserver.example/platformservice/login/checkPermission", map, null,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel result) {
                        hideLoadingProgress();
                        if (result.isSuccess()) {
                            //跳转管理页面
                            try {
                                // Reads data.text and data.iconUrl from the raw response body to
                                // label the manage-login screen.
                                JSONObject obj = JSONObject.parseObject(result.getResponseContent());
                                JSONObject dataObj = obj.getJSONObject("data");
                                String text = dataObj.getString("text");
                                String url = dataObj.getString("iconUrl");
                                LoginManageServerActivity.newInstance(QrCodeActivity.this, qrUrl, text, url);
                            } catch (Exception e) {
                                // If the response body is missing data or is malformed, the screen
                                // still opens, with empty text and icon.
                                LoginManageServerActivity.newInstance(QrCodeActivity.this, qrUrl, "", "");
                                e.printStackTrace();
                            }
                        } else {
                            if (!TextUtils.isEmpty(result.getRes().getErrorCode())) {
                                //不同的errorCode，进对应活动，否则toast提示消息
                                if (result.getRes().getErrorCode().equals("117010")) {
                                    // Only error code 117010 opens the invalid-login screen with
                                    // the server message; any other code, or none, falls back to a
                                    // toast.
                                    LoginManageInvalidActivity.newInstance(QrCodeActivity.this, result.getResMessage());
                                } else {
                                    //其他错误码显示服务端消息
                                    YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                            result.getResMessage(), YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, 2);
                                }
                            } else {
                                YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                        result.getResMessage(), YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, 2);
                            }
                        }
                        // Scanning is reported as resumable even when a manage-login screen has
                        // been opened on top.
                        scanHandleOver(true, scanQRCodeListener);
                    }

                    @Override
                    public void onError(ResponseModel result) {
                        hideLoadingProgress();
                        YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                getResources().getString(R.string.str_networkerror),
                                YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, 2);
                        scanHandleOver(true, scanQRCodeListener);
                    }
                });
    }

    //开放平台登录
    private void loginOpenPlatform(String sign, final OnScanQRCodeListener scanQRCodeListener) {
        // Posts only the extracted sign to the open-platform login endpoint. The server message is
        // shown as a success toast or an alert toast, and scanning always resumes.
        Map<String, String> map = new HashMap();
        map.put("sign", sign);
        showLoadingProgress();
        HttpManager.RequestAsyncManager.requestPostMap(QrCodeActivity.this,
                "https://api.appserver.example/userservice/userCenter/devLoginByQRCode", map, null,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel result) {
                        hideLoadingProgress();
                        if (result.isSuccess()) {
                            YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                    result.getResMessage(), YCCustomDialogType.CUSTOM_DIALOG_TYPE_SUCCESS, 2);
                        } else {
                            YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                    result.getResMessage(), YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, 2);
                        }
                        scanHandleOver(true, scanQRCodeListener);
                    }

                    @Override
                    public void onError(ResponseModel result) {
                        hideLoadingProgress();
                        YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                getResources().getString(R.string.str_networkerror),
                                YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, 2);
                        scanHandleOver(true, scanQRCodeListener);
                    }
                });
    }

    //扫码请求服务端
    private void scanContentToServer(String routerPath, final OnScanQRCodeListener scanQRCodeListener) {
        // Posts with no parameters to the scanned URL itself and expects a ScanCodeModel carrying
        // a qr_type and a JSON body string.
        showLoadingProgress();
        HttpManager.RequestAsyncManager.requestPostMap(QrCodeActivity.this,
                routerPath, null, ScanCodeModel.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel result) {
                        if (result.isSuccess()) {
                            ScanCodeModel scanCodeModel = (ScanCodeModel) result.getBody();
                            // For "groupQrCode", the loading toast is left up on purpose:
                            // scanAddToGroup's callbacks hide it when the join request finishes.
                            if (scanCodeModel.getQr_type().equals("groupQrCode")) {
                                //用户扫描群标识
                                //body现在是一个json字符串
                                JSONObject jsonObject = JSONObject.parseObject(scanCodeModel.getBody());
                                // The body string must be JSON holding groupId and inviterId; both
                                // are passed on as given, even if null.
                                String groupId = jsonObject.getString("groupId");
                                String inviterId = jsonObject.getString("inviterId");
                                //用当前用户身份请求加入群聊
                                scanAddToGroup(groupId, inviterId, UserHelper.getUserIdentityId());
                            } else {
                                //其他响应标识，隐藏loading框
                                hideLoadingProgress();
                            }
                        } else {
                            hideLoadingProgress();
                            YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                    result.getResMessage(), YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, 2);
                        }
                        // Called right after the join request is sent, so the listener hears
                        // "resume" before the group join has finished.
                        scanHandleOver(true, scanQRCodeListener);
                    }

                    @Override
                    public void onError(ResponseModel result) {
                        hideLoadingProgress();
                        YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                getResources().getString(R.string.str_networkerror),
                                YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT, 2);
                        scanHandleOver(true, scanQRCodeListener);
                    }
                });
    }


    //扫码进群,若成功直接进入到群里
    private void scanAddToGroup(final String groupId, String inviterId, String userIdentityId) {
        // Invites exactly one member, the current user's identity id, wrapped in a one-element
        // idList array.
        String[] strings = new String[1];
        strings[0] = userIdentityId;
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("inviterId", inviterId);
        params.put("idList", strings);
        // This route makes no scanHandleOver call of its own; scanContentToServer has already
        // reported.
        HttpManager.RequestAsyncManager.requestPostMap(QrCodeActivity.this,
                "https://api.appserver.example/imservice/group/qrInvite", params, null,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel result) {
                        hideLoadingProgress();
                        if (result.isSuccess()) {
                            //响应成功, 跳转到群聊界面
                            YCNativeJump.jump2Chat(QrCodeActivity.this, groupId, TIMConversationType.Group, "");
                            YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                    "扫码进群成功", YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT);
                        } else {
                            //响应失败, 提示
                            YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                    result.getResMessage(), YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT);
                        }
                    }

                    @Override
                    public void onError(ResponseModel result) {
                        //扫码进群错误
                        hideLoadingProgress();
                        YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                getResources().getString(R.string.str_networkerror),
                                YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT);
                    }
                });
    }

    //验证中心跳转处理
    private void scanToVerifyActivity(String str, final OnScanQRCodeListener scanQRCodeListener) {
        String routerPath = str;
        if (str.contains("?")) {
            routerPath = str + "&type=appscanner";
        } else {
            routerPath = str + "?type=appscanner";
        }
        Map<String, String> para = new HashMap<>();
        showLoadingProgress();
        HttpManager.RequestAsyncManager.requestPostMap(QrCodeActivity.this,
                routerPath, para, QrCodeModel.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel result) {
                        hideLoadingProgress();
                        // Stays true unless a profile page is opened, so every other outcome,
                        // including exceptions below, lets scanning resume.
                        boolean keepScanning = true;
                        if (result.isSuccess()) {
                            try {
                                QrCodeModel qrModel = (QrCodeModel) result.getBody();
                                //eventName不为空
                                if (qrModel != null && !TextUtils.isEmpty(qrModel.getEventName())) {
                                    if (qrModel.getEventName().equals("activity")) {
                                        //活动码
                                        //resonseContent中data的content里面的body字符串
                                        JSONObject response = JSON.parseObject(result.getResponseContent());
                                        JSONObject data = response.getJSONObject("data");
                                        if (data != null) {
                                            JSONObject content = JSON.parseObject(data.getString("content"));
                                            JSONObject contentObject = content.getJSONObject("body");
                                            if (contentObject != null) {
                                                String url = YCWeexJump.getVerifyActivityDetail(contentObject.toString());
                                                YCWeexJump.toWeexPage(QrCodeActivity.this, url);
                                            }
                                        }
                                    } else if (qrModel.getEventName().equals("starbucks")
                                            || qrModel.getEventName().equals("IDCode")) {
                                        //星巴克花椒码/个人ID后台直接跳转个人主页
                                        //resonseContent中content里面的body字符串
                                        String content = qrModel.getContent();
                                        if (!TextUtils.isEmpty(content)) {
                                            JSONObject jsonObject = JSONObject.parseObject(content);
                                            if (jsonObject != null) {
                                                String uuid = jsonObject.getString("uuid");
                                                if (!TextUtils.isEmpty(uuid)) {
                                                    // The uuid is compared with both the identity id and
                                                    // the user id. A match opens the user's own info
                                                    // weex page for the selected park, or park "1"; any
                                                    // other uuid opens that person's profile.
                                                    if (uuid.equals(UserHelper.getUserIdentityId()) || uuid.equals(UserHelper.getUserId())) {
                                                        ParkModule selectPark = ParkHelper.getSelectPark(UserHelper.getUserId());
                                                        String url = "views/user/userInfor.js?parkId=" + (selectPark == null ? "1" : selectPark.getId());
                                                        YCWeexJump.toWeexPageFromContext(QrCodeActivity.this, url);
                                                    } else {
                                                        ProfileActivityNew.navToProfile(QrCodeActivity.this, uuid);
                                                    }
                                                    // Only a non-empty uuid leads here; an empty uuid
                                                    // leaves keepScanning true and the scanner open.
                                                    keepScanning = false;
                                                    //关闭当前activity
                                                    finish();
                                                }
                                            }
                                        }
                                    } else {
                                        //其他类型
                                        YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                                getResources().getString(R.string.str_qrcode_not_support),
                                                YCCustomDialogType.CUSTOM_DIALOG_TYPE_NORMAL, 2);
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse or cast failure is only printed; no message is shown,
                                // and the flag's current value is still reported below.
                                e.printStackTrace();
                            }
                        } else {
                            YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                    result.getResMessage(), YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT);
                        }
                        scanHandleOver(keepScanning, scanQRCodeListener);
                    }

                    @Override
                    public void onError(ResponseModel result) {
                        hideLoadingProgress();
                        YCCustomDialogUtils.showCustomToast(QrCodeActivity.this,
                                getResources().getString(R.string.str_networkerror),
                                YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT);
                        scanHandleOver(true, scanQRCodeListener);
                    }
                });
    }

    private static boolean isAppServerUrl(String url) {
        Uri uri = Uri.parse(url.trim());
        return "https".equalsIgnoreCase(uri.getScheme()) && APP_SERVER_HOST.equalsIgnoreCase(uri.getHost());
    }

    /**
     * The single place results reach the scanner: true asks it to continue, false not to. A null
     * listener makes this a no-op.
     */
    private void scanHandleOver(boolean isCanScanning, OnScanQRCodeListener listener) {
        if (null != listener) {
            listener.onScanResultHandleOver(isCanScanning);
        }
    }

    /**
     * Dispatches on eventType, case-insensitively. WEB opens routerPath in the web view, and
     * SERVICE opens it as a service detail page. Both finish the activity and stop scanning. API
     * shows bussinesMsg when present, and APP-DIALOG shows the layout string as the dialog's body
     * text. NATIVE, CALL-APP and any other value show "not supported". Those four outcomes keep
     * scanning.
     */
    private void handleV3Back(final QrCodeModel qrModel, OnScanQRCodeListener scanQRCodeListener)
    {
        boolean keepScanning = false;
        /**
         * 根据响应的eventType做后续处理
         */
        if (qrModel.getEventType().equalsIgnoreCase("API")) {
            if (!TextUtils.isEmpty(qrModel.getBussinesMsg())) {
                //提示弹框
                YCCustomDialogUtils.showCustomToast(this, qrModel.getBussinesMsg(),
                        YCCustomDialogType.CUSTOM_DIALOG_TYPE_NORMAL, 2);
            }
            //不跳转，保持扫描
            keepScanning = true;
        } else if (qrModel.getEventType().equalsIgnoreCase("WEB")) {
            //调用内嵌浏览器
            WebViewActivity.newInstance(this, "", qrModel.getRouterPath(), "", "", "", "");
            keepScanning = false;
            finish();
        } else if (qrModel.getEventType().equalsIgnoreCase("NATIVE")) {
            YCCustomDialogUtils.showCustomToast(this,
                    getResources().getString(R.string.str_qrcode_not_support),
                    YCCustomDialogType.CUSTOM_DIALOG_TYPE_NORMAL, 2);
            //不存在，提示
            keepScanning = true;
        } else if (qrModel.getEventType().equalsIgnoreCase("SERVICE")) {
            ServiceAppUtil.openRouteServiceDetailPage(this, qrModel.getRouterPath(), "", "");
            keepScanning = false;
            finish();

        } else if (qrModel.getEventType().equalsIgnoreCase("CALL-APP")) {
            YCCustomDialogUtils.showCustomToast(this,
                    getResources().getString(R.string.str_qrcode_not_support),
                    YCCustomDialogType.CUSTOM_DIALOG_TYPE_NORMAL, 2);
            keepScanning = true;
        } else if (qrModel.getEventType().equalsIgnoreCase("APP-DIALOG")) {
            //显示App窗口
            if (!TextUtils.isEmpty(qrModel.getLayout())) {
                showDialog(qrModel.getLayout());
            }
            keepScanning = true;
        } else {
            YCCustomDialogUtils.showCustomToast(this,
                    getResources().getString(R.string.str_qrcode_not_support),
                    YCCustomDialogType.CUSTOM_DIALOG_TYPE_NORMAL, 2);
            keepScanning = true;
        }
        scanHandleOver(keepScanning, scanQRCodeListener);
    }
}
