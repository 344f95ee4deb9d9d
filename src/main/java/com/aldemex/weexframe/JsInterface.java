/*
 * Connects a web page shown in an X5WebView to native features such as location, payment, QR
 * scanning, sharing, chat, park switching, email and screenshot blocking. Each bridge method
 * returns at once while pageTrusted is off; otherwise it acts and replies by loading a
 * "javascript:name('json')" URL on the UI thread, or by returning a JSON string directly. The
 * activity, web view, dialog fields and the location mode flag are shared across calls. The host
 * activity must forward onRequestPermissionsResult and onActivityResult here, or the
 * location-after-permission and scan flows never finish. payOrder subscribes this object to
 * EventBus until a payment callback event arrives.
 */
package com.aldemex.weexframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.ActivityUtil;
import com.bellelia.utils.Utils;
import com.bellelia.utils.permission.PermissionManager;
import com.bellelia.widget.CustomDialog;
import com.bellelia.widget.X5WebView;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversationType;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.mcc.widget.util.SubWidgetHelper;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.serviceapp.ServiceBiz;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.SelectParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkInfoModule;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.main.MainActivity;
import com.aldemex.weexframe.pay.YCPayEvent;
import com.aldemex.weexframe.pay.YCPayUtil;
import com.aldemex.weexframe.pay.cash.PayActivity;
import com.aldemex.weexframe.pay.cash.listener.QueryPayResultListener;
import com.aldemex.weexframe.pay.cash.wx.YCPayHelper;
import com.aldemex.weexframe.pay.module.CheckPayParamsInfo;
import com.aldemex.weexframe.pay.module.QueryPayResultInfo;
import com.aldemex.weexframe.pay.module.YCPayResult;
import com.aldemex.weexframe.share.YCShareModule;
import com.aldemex.weexframe.share.YCShareUtils;
import com.aldemex.weexframe.util.CommonShareUtil;
import com.aldemex.weexframe.util.JsCallbackUtil;
import com.aldemex.weexframe.util.MapUtil;
import com.aldemex.weexframe.util.ParkLocationUtil;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.vk.weex.plugin.QR.activity.NotingZXingBarQRCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solmera.plugin.amap.GaoDeLocAdatper;
import org.solmera.plugin.amap.LocationManager;
import org.solmera.plugin.amap.pojo.MapLocation;

/**
 * One instance serves one activity and one web view pair. Many methods post their work with
 * runOnUiThread because the bridge may call them off the main thread, and the web view and dialogs
 * are only touched from that posted work.
 */
public class JsInterface {

    /**
     * JSON key read by selectParkReload; only the value "1" puts a confirmation dialog in front of
     * the park switch.
     */
    private static final String KEY_SHOW_SWITCH_PARK_DIALOG = "isPellet";
    private static final String KEY_IS_EXIST_MAIL_APP = "isExistMailApp";
    private static final String KEY_SET_SCREEN_SHOT_ACTION_RESULT = "setScreenShotActionResult";
    private static final String KEY_SEND_TO_EMAIL_RESULT = "sendToEmailResult";
    private static final String KEY_CONTENTTEXT = "contentText";
    private static final String KEY_IMAGEURL = "imageUrl";
    private static final String KEY_LINKURL = "linkUrl";
    private static final String KEY_SHARETYPE = "shareType";
    /**
     * Prefix that turns a loadUrl call into running script in the current page; every reply to the
     * page is built on it.
     */
    private static final String KEY_JAVASCRIPT = "javascript:";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_OPENID = "openid";
    /**
     * Name of the page function that receives every park switch reply, whether the switch
     * succeeded, failed or was refused for bad input.
     */
    private static final String KEY_SELECT_PARK_RELOAD_CALLBACK = "selectParkReloadCallBack";
    private Activity activity;
    private X5WebView x5WebView;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Location mode shared between the bridge calls and the permission callback: getLocation sets
     * it to true for a single fix, startLocation sets it to false for continuous updates.
     * location() reads it when permission arrives later.
     */
    private boolean isCloseLocation = true;
    /**
     * Fixed at construction; getShopUserInfo does nothing at all unless it is true.
     */
    private boolean isShop = false;
    private static final String KEY_IS_COLLECT = "isCollect";
    private static final String KEY_IS_HAS_HIDE_BOTTOM_AUTH = "isHasHideBottomAuth";
    private static final String KEY_PARK_CODE = "parkCode";

    /**
     * Loading dialog shown during a park switch; kept so hideLoadingProgress can cancel the same
     * instance.
     */
    private YCCustomDialog loadingDialog;

    /**
     * At most one confirmation dialog at a time. showTitleConDialogForJs cancels any showing one
     * before replacing this reference.
     */
    protected CustomDialog titleConDialog;

    /**
     * Remembers which titleConDialog instance was the enterprise authentication prompt, so the
     * share listener can show it again instead of building a new one.
     */
    private CustomDialog enterpriseAuthDialog;
    /**
     * 扫码成功
     */
    private final int SCAN_RESULT_TYPE_SUCCESS = 0;
    /**
     * 扫码失败
     */
    private final int SCAN_RESULT_TYPE_FAIL = 1;    
    /**
     * 扫码取消
     */
    private final int SCAN_RESULT_TYPE_CANCEL = -1;
    /**
     * Grants the page control over the main bottom bar; it also decides the "1" or "0" flag
     * attached to the shop top bar events.
     */
    private boolean isHasHideBottomAuth = false;
    private static final String KEY_REQUESTPARAMS = "requestParams";

    private final String TAG = "JsInterface";
    /** Off while the page shown is on another host than the one the web view was opened with; no bridge method acts then. */
    private volatile boolean pageTrusted = true;
    

    /**
     * Leaves isHasHideBottomAuth false, so hideMainBottom and showMainBottom post nothing and the
     * shop events carry "0".
     */
    public JsInterface(Activity activity, X5WebView x5WebView, boolean isShop) {
        this.activity = activity;
        this.x5WebView = x5WebView;
        this.isShop = isShop;
    }

    public JsInterface(Activity activity, X5WebView x5WebView, boolean isShop, boolean isHasHideBottomAuth) {
        this.activity = activity;
        this.x5WebView = x5WebView;
        this.isShop = isShop;
        this.isHasHideBottomAuth = isHasHideBottomAuth;
    }

    /**
     * The field is volatile, so a value written here from the main thread is seen by bridge calls
     * running on another thread.
     */
    public void setPageTrusted(boolean pageTrusted) {
        this.pageTrusted = pageTrusted;
    }

    /**
     * Fetches the shop user record and passes it to shopUserInfoResult. When isShop is false the
     * page gets no reply at all.
     */
    @JavascriptInterface
    public void getShopUserInfo(String jsonParam) {
        if (!pageTrusted) return;
        if(isShop){
            ServiceBiz.getInstance().getShopUserInfo(activity, jsonParam,new HttpManager.HttpCallback() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    try {
                        // If the body does not parse, the catch below routes to onError so the
                        // page still receives the ret -1 payload.
                        JSONObject jsonObject = JSONObject.parseObject(responseModel.getResponseContent());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (x5WebView != null) {
                                    // The JSON is escaped because it is placed inside single
                                    // quotes in the script URL.
                                    x5WebView.loadUrl(String.format(
                                            KEY_JAVASCRIPT + "shopUserInfoResult('%s')", escapeJsString(jsonObject.toJSONString())));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(responseModel);
                    }
                }

                @Override
                public void onError(ResponseModel responseModel) {
                    // The same fixed failure payload is sent for a network error and for an
                    // unparsable success body.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ret", "-1");
                    jsonObject.put("msg", "请求错误");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (x5WebView != null) {
                                x5WebView.loadUrl(String.format(
                                        KEY_JAVASCRIPT + "shopUserInfoResult('%s')", jsonObject.toJSONString()));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Cache first: it uses the token stored with the locally saved widget for this user and
     * appkey, and asks the server only when that widget is absent, has no token, lacks
     * access_token or openid, or anything throws. Either way the reply goes to
     * serviceTokenInfoResult.
     */
    @JavascriptInterface
    public void getServiceTokenInfo(String jsonParam) {
        if (!pageTrusted) return;
        String userId = UserHelper.getUserId();
        String appkey = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonParam);
            appkey = jsonObject.getString("appkey");

            MccWidgetModel widget = SubWidgetHelper.getWidgetByUserNameAndAppKey(activity.getApplicationContext(),
                    userId, appkey);
            if (widget == null || TextUtils.isEmpty(widget.getToken())) {
                getServiceTokenFromService("serviceTokenInfoResult", appkey, userId);
                return;
            }

            // The stored token is itself JSON; refresh_token is a nested object whose "value"
            // string is sent, and it becomes "" when the nested object is missing.
            JSONObject data = JSONObject.parseObject(widget.getToken());
            String access_token = data.getString(KEY_ACCESS_TOKEN);
            String openid = data.getString(KEY_OPENID);
            JSONObject refresh_token = data.getJSONObject(KEY_REFRESH_TOKEN);
            String refreshToken = "";
            if (refresh_token != null) {
                refreshToken = refresh_token.getString("value");
            }
            if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openid)) {
                getServiceTokenFromService("serviceTokenInfoResult", appkey, userId);
                return;
            }
            JSONObject callBackData = new JSONObject();
            callBackData.put(KEY_ACCESS_TOKEN, access_token);
            callBackData.put(KEY_OPENID, openid);
            callBackData.put(KEY_REFRESH_TOKEN, refreshToken);
            // Reply shape on this path:
            // {"code":"0","msg":...,"data":{"access_token":...,"openid":...,"refresh_token":...}}.
            invokeJSCallback("serviceTokenInfoResult",
                    getCallbackData(true, "请求成功", callBackData));
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing failed before appkey was read, appkey is still null here and
            // getServiceTokenFromService answers with the failure payload without any request.
            getServiceTokenFromService("serviceTokenInfoResult", appkey, userId);
        }
    }

    /**
     * Posts the appkey, plus the selected park's id when the user has one, and forwards the
     * server's "data" object unchanged on success, so the page may receive more fields than the
     * two that are checked. Every other outcome, including an empty appkey, ends in
     * getServiceTokenFailed.
     */
    private void getServiceTokenFromService(
            final String methodName, final String appkey, final String userId) {
        if (TextUtils.isEmpty(appkey)) {
            getServiceTokenFailed(methodName);
            return;
        }
        ParkModule parkModule = ParkHelper.getSelectPark(userId);

        Map<String, String> map = new HashMap<>();
        map.put("appkey", appkey);
        if (parkModule != null) {
            map.put("parkId", parkModule.getId());
        }
        HttpManager.RequestAsyncManager.requestPostMap(
                WeexApplication.getContext(), "https://api.service-platform.example/openservice/api/v2/getTokenAndUserinfo", map
                , null, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            JSONObject jsonObject = JSONObject
                                    .parseObject(responseModel.getResponseContent());
                            JSONObject data = jsonObject.getJSONObject("data");

                            String access_token = data.getString(KEY_ACCESS_TOKEN);
                            String openid = data.getString(KEY_OPENID);
                            // A successful HTTP status alone is not enough; both access_token and
                            // openid must be present for a success reply.
                            if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openid)) {
                                getServiceTokenFailed(methodName);
                            } else {
                                invokeJSCallback(methodName
                                        , getCallbackData(true, "请求成功", data));
                            }
                        } else {
                            getServiceTokenFailed(methodName);
                        }
                    }

                    @Override
                    public void onError(ResponseModel responseModel) {
                        getServiceTokenFailed(methodName);
                    }
                });
    }

    /**
     * Starts continuous location updates delivered to locationResult until stopLocation is called.
     * The mode flag is set before any permission request so that the later permission callback
     * resumes in the same mode.
     */
    @JavascriptInterface
    public void startLocation() {
        if (!pageTrusted) return;
        isCloseLocation = false;
        // Runtime location permission exists only from Android M; older versions start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance()
                    .checkPermissions(activity,PermissionManager.LOCATION_PERMISSIONS)) {
                location(false);
            } else {
                // Request code 999 comes back through onRequestPermissionsResult, which calls
                // location() to start with the stored mode.
                PermissionManager.getInstance().requestDevicesPermissions(activity,
                        "定位需要获取您当前位置权限",
                        PermissionManager.LOCATION_PERMISSIONS, 999);
            }
        } else {
            location(false);
        }
    }

    /**
     * Stops the shared LocationManager singleton, which ends updates started by either
     * startLocation or getLocation.
     */
    @JavascriptInterface
    public void stopLocation() {
        if (!pageTrusted) return;
        LocationManager.getInstance().stopLocation();
    }

    /**
     * Used after a permission grant, when the mode is known only from the field written by the
     * bridge call.
     */
    private void location() {
        location(isCloseLocation);
    }

    /**
     * Asks for a single fix: the listener in location(true) stops updates after the first success
     * or error.
     */
    @JavascriptInterface
    public void getLocation() {
        if (!pageTrusted) return;
        isCloseLocation = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance()
                    .checkPermissions(activity,PermissionManager.LOCATION_PERMISSIONS)) {
                location(true);
            } else {
                PermissionManager.getInstance().requestDevicesPermissions(activity,
                        "定位需要获取您当前位置权限",
                        PermissionManager.LOCATION_PERMISSIONS, 999);
            }
        } else {
            location(true);
        }
    }

    /**
     * Hides the main bottom bar through an EventBus event; without the permission flag the call is
     * dropped and the page gets no reply.
     */
    @JavascriptInterface
    public void hideMainBottom() {
        if (!pageTrusted) return;
        if (isHasHideBottomAuth)
            EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_HIDE_MAIN_BOTTOM));
    }

    /**
     * Counterpart of hideMainBottom with the same permission flag check.
     */
    @JavascriptInterface
    public void showMainBottom() {
        if (!pageTrusted) return;
        if (isHasHideBottomAuth)
            EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_SHOW_MAIN_BOTTOM));
    }

    /**
     * Validates the payment parameters and opens PayActivity; the result comes back later as a
     * YCPayEvent. On invalid input it replies to payResult at once with res -1 and the checker's
     * message and data.
     */
    @JavascriptInterface
    public void payOrder(String params) {
        if (!pageTrusted) return;
        CheckPayParamsInfo checkPayParamsInfo = YCPayUtil.checkPayParams(params);
        if (!checkPayParamsInfo.isCheckSuccess()) {
            invokeJSCallback("payResult",
                    getPayCallbackData(false, -1,
                            checkPayParamsInfo.getErrMsg(),
                            checkPayParamsInfo.getErrResult()));
            return;
        }
        // EventBus refuses to register the same subscriber twice, so a second payOrder while one
        // is pending reuses the existing subscription.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("KEY_PAY_INFO", checkPayParamsInfo.getPayInfo());
        // The raw parameter string travels with the payment so payResult and the countdown reply
        // can echo it back as requestParams.
        intent.putExtra("KEY_YC_PAY_PARAMS", params);
        String userId = UserHelper.getUserId();
        // Park id and code are attached only when a user is signed in and has a selected park.
        if (null != userId) {
            ParkModule parkModule = ParkHelper.getSelectPark(userId);
            if (parkModule != null) {
                intent.putExtra("KEY_YC_PAY_PARK_ID", parkModule.getId());
                intent.putExtra("KEY_YC_PAY_PARK_CODE", parkModule.getCode());
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Opens a group conversation from sessionId and sessionName. Both the error toast and the jump
     * are posted to the UI thread. Only JSON parse errors are caught.
     */
    @JavascriptInterface
    public void toGroupChat(String jsonParam) {
        if (!pageTrusted) return;
        try {
            Logger.t("JsInterface").i("JsInterfacetoGroupChat=" + jsonParam);
            JSONObject jsonObject = JSONObject.parseObject(jsonParam);
            String customerServiceNo = jsonObject.getString("sessionId");
            String customerNickName = jsonObject.getString("sessionName");
            if (TextUtils.isEmpty(customerServiceNo)) {
                activity.runOnUiThread(() -> toastError(activity, "群聊号不存在"));
                return;
            }
            activity.runOnUiThread(() ->
                    YCNativeJump.jump2Chat(
                            JsInterface.this.activity,
                            customerServiceNo,
                            TIMConversationType.Group,
                            customerNickName
                    ));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.t("JsInterface").e(e, "解析群聊号失败:\n" + jsonParam);
            activity.runOnUiThread(() -> toastError(activity, "参数错误"));
        }
    }

    /**
     * Opens a one-to-one conversation from the same sessionId and sessionName fields as
     * toGroupChat, but toasts and jumps on the calling thread.
     */
    @JavascriptInterface
    public void toChat(final String jsonParam) {
        if (!pageTrusted) return;
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonParam);
            String customerServiceNo = jsonObject.getString("sessionId");
            String customerNickName = jsonObject.getString("sessionName");
            if (TextUtils.isEmpty(customerServiceNo)) {
                toastError(this.activity, "客服号不能为空");
                return;
            }
            YCNativeJump.jump2Chat(activity, customerServiceNo, TIMConversationType.C2C, customerNickName);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("TAG", "解析客服号失败:\n" + jsonParam);
            toastError(activity, "参数错误");
        }
    }

    /**
     * Checks the query parameters, then asks for the state of one trade order and replies to
     * queryPayCallback. The original parameters are parsed once here and echoed in every reply as
     * requestParams.
     */
    @JavascriptInterface
    public void queryPayResult(String params) {
        if (!pageTrusted) return;
        final CheckPayParamsInfo queryPayParamsInfo = YCPayUtil.checkQueryPayParams(params);
        if (!queryPayParamsInfo.isCheckSuccess()) {
            invokeJSCallback("queryPayCallback",
                    getCallbackData(false, queryPayParamsInfo.getErrMsg(), queryPayParamsInfo.getErrResult()));
            return;
        }
        final JSONObject requestParams = JSONObject.parseObject(params);

        QueryPayResultInfo queryPayResultInfo = queryPayParamsInfo.getQueryPayResultInfo();

        // A valid check can still carry no query info; this is reported with the same failure
        // message as a failed query.
        if (queryPayResultInfo == null) {
            queryPayParamsInfo.checkQueryResultFailure("查询支付结果失败", requestParams);
            invokeJSCallback("queryPayCallback",
                    getCallbackData(false, queryPayParamsInfo.getErrMsg(), queryPayParamsInfo.getErrResult()));
            return;
        }
        YCPayHelper.queryPayResult(activity, queryPayResultInfo.getMerchantNo(),
                queryPayResultInfo.getTradeOrderNo(), new QueryPayResultListener() {
                    @Override
                    public void onQueryNativePayResultCallback(YCPayResult ycPayResult) {
                        //查询失败
                        if (ycPayResult == null) {
                            queryPayParamsInfo.checkQueryResultFailure("查询支付结果失败", requestParams);
                            invokeJSCallback("queryPayCallback",
                                    getCallbackData(false, queryPayParamsInfo.getErrMsg(), queryPayParamsInfo.getErrResult()));
                            return;
                        }
                        // Success reply data: res and errorMsg copied from the result, the whole
                        // result object under payInfo, and the echoed request.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("res", ycPayResult.getRes());
                        jsonObject.put("errorMsg", ycPayResult.getErrorMsg());
                        jsonObject.put("payInfo", ycPayResult);
                        jsonObject.put(KEY_REQUESTPARAMS, requestParams);
                        invokeJSCallback("queryPayCallback",
                                getCallbackData(true, "查询支付结果成功", jsonObject));
                    }
                });
    }

    /**
     * Answers synchronously. Example: a converted version "3.2.0" returns
     * {"data":{"appCurrentVersion":"3.2.0"},"code":0,"msg":"请求成功"}. An empty conversion returns
     * code 1 with no data. Here code is a number, unlike the "0"/"-1" strings from
     * getCallbackData.
     */
    @JavascriptInterface
    public String getAppVersion() {
        if (!pageTrusted) return null;
        JSONObject data = new JSONObject();
        String msg = "";
        int code = -1;
        String host = Utils.getAppLastVersion(activity);
        String ycVersionCode = Utils.changeBrandAppVersion2YCAppVersion(host);
        if (TextUtils.isEmpty(ycVersionCode)) {
            msg = "请求失败";
            code = 1;
        } else {
            JSONObject result = new JSONObject();
            result.put("appCurrentVersion", ycVersionCode);
            data.put("data", result);
            msg = "请求成功";
            code = 0;
        }
        data.put("code", code);
        data.put("msg", msg);
        return data.toJSONString();
    }

    /**
     * Opens the scanner directly when camera permission is held. Otherwise it requests permission
     * with code 1277, and onRequestPermissionsResult checks again before opening the scanner.
     */
    @JavascriptInterface
    public void scanQRCode() {
        if (!pageTrusted) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance()
                    .checkPermissions(activity,PermissionManager.SINGLE_CAMERA_PERMISSIONS)) {
                toQRCodeActivity();
            } else {
                PermissionManager.getInstance().requestDevicesPermissions(activity,
                        "扫码需要获取您的相机权限",
                        PermissionManager.SINGLE_CAMERA_PERMISSIONS, 1277);
            }
        } else {
            toQRCodeActivity();
        }
    }

    /**
     * Forwards the raw parameter string to the invoice page unchanged.
     */
    @JavascriptInterface
    public void gotoInvoicePage(String params) {
        if (!pageTrusted) return;
        if (activity != null) {
            YCWeexJump.toWeexPage(activity, params, YCWeexJump.toInvoice());
        }
    }

    /**
     * Builds a bottom sheet whose conversation, circle and cancel views all share one listener
     * holding the raw parameters. The sheet is kept in a field so the listener can dismiss it; a
     * second call replaces the reference.
     */
    @JavascriptInterface
    public void openShareDialog(String param) {
        if (!pageTrusted) return;
        bottomSheetDialog = new BottomSheetDialog(activity, R.style.choice_dialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_internal_share, null);

        View shareConversationTV = contentView.findViewById(R.id.share_conversation_tv);
        View shareCircleTV = contentView.findViewById(R.id.share_circle_tv);
        View shareCancelTV = contentView.findViewById(R.id.share_cancel_tv);

        ShareOnClickListener shareOnClickListener = new ShareOnClickListener(param);
        shareConversationTV.setOnClickListener(shareOnClickListener);
        shareCircleTV.setOnClickListener(shareOnClickListener);
        shareCancelTV.setOnClickListener(shareOnClickListener);

        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.show();
    }

    /**
     * Must be called by the host activity after a permission request. 999 resumes location in the
     * stored mode. 1277 opens the scanner if the camera is now allowed, or sends onScanCallback
     * with code -1 and a message asking the user to enable the camera. Other codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode) {
        switch (requestCode){
            case 999:
                location();
                break;
            case 1277:
                if (PermissionManager.getInstance().checkPermissions(activity,PermissionManager.SINGLE_CAMERA_PERMISSIONS)){
                    toQRCodeActivity();
                } else {
                    invokeJSCallback(SCAN_QR_CODE_CALLBACK_METHOD,
                            getScanCallbackData(SCAN_RESULT_TYPE_CANCEL,"请打开【相机】开关，并重试拍照操作"));
                }
                break;
        }
    }

    /**
     * Returns true only for 1227, the scanner request code, so the host can tell whether this
     * object consumed the result.
     */
    public boolean onActivityResult(int requestCode,int resultCode,Intent data){
        switch (requestCode){
            case 1227:
                return scanQRCodeBack(resultCode,data);
            default:
                return false;
        }
    }

    /**
     * The adapter is installed on the singleton each time before starting. Success sends
     * {"res":1,"longitude":...,"latitude":...} and any error sends {"res":0}, dropping the error
     * code. The payload holds only numbers, so it is not escaped.
     */
    private void location(final boolean isCloseLocation) {
        LocationManager.getInstance().initialize(new GaoDeLocAdatper(activity));
        LocationManager.getInstance().startLocation(new LocationManager.LocationListener() {
            @Override
            public void onSuccess(MapLocation locationBean) {
                final JSONObject jsonObject = locationSuccess(locationBean);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (x5WebView != null) {
                            x5WebView.loadUrl(String.format(
                                    KEY_JAVASCRIPT + "locationResult('%s')", jsonObject.toJSONString()));
                        }
                    }
                });
                // In single-fix mode the first callback ends the updates; in continuous mode they
                // run until the page calls stopLocation.
                if (isCloseLocation) {
                    stopLocation();
                }
            }

            @Override
            public void onError(String errCode) {
                final JSONObject jsonObject = locationFailed();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (x5WebView != null) {
                            x5WebView.loadUrl(String.format(
                                    KEY_JAVASCRIPT + "locationResult('%s')", jsonObject.toJSONString()));
                        }
                    }
                });
                if (isCloseLocation) {
                    stopLocation();
                }
            }
        });
    }

    private JSONObject locationSuccess(MapLocation locationBean) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("res", 1);
        jsonObject.put("longitude", locationBean.getLongitude());
        jsonObject.put("latitude", locationBean.getLatitude());
        return jsonObject;
    }

    private JSONObject locationFailed() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("res", 0);
        return jsonObject;
    }

    /**
     * Runs on the main thread. A payment callback ends the subscription made in payOrder, while
     * countdown events leave it in place. Exceptions from malformed extras are logged and
     * swallowed, so the page then gets no reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYCPayCallbackEvent(YCPayEvent event) {
        switch (event.actionType) {
            case YCPayEvent.ACTION_YC_PAY_CALLBACK:
                // Unregistering before handling means the subscription ends even if building the
                // reply throws.
                EventBus.getDefault().unregister(this);
                try {
                    payResult(event.getExtra());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case YCPayEvent.ACTION_RESUME_PAUSE_COUNTDOWN:
                try {
                    payResumePauseCountdown(event.getExtra());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Maps the native payment status to the page's codes: 0 becomes -2 (cancelled), 1 becomes 0
     * (success) and any other number becomes -1 (failure). Example: payStatus "1" gives res 0, msg
     * 支付成功, with top-level code "0". The top-level code is always "0" here; the outcome lives in
     * res.
     */
    private void payResult(Map<String, String> extra) {
        if (null == extra) return;
        String paymentOrderNo = extra.get("paymentOrderNo");
        // A missing or non-numeric payStatus throws here, and the caller's catch drops the reply.
        int payStatus = Integer.valueOf(extra.get("payStatus"));
        String params = extra.get("KEY_YC_PAY_PARAMS");
        JSONObject requestParams = null;
        // requestParams stays null when the raw parameters are missing or fail to parse, and the
        // reply then omits the field.
        if (null != params) {
            try {
                requestParams = JSON.parseObject(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String payMsg = "";
        switch (payStatus) {
            case 0:
                payStatus = -2;
                payMsg = "支付取消";
                break;
            case 1:
                payStatus = 0;
                payMsg = "支付成功";
                break;
            default:
                payStatus = -1;
                payMsg = "支付失败";
        }

        JSONObject jo = new JSONObject();
        jo.put("payStatus", payStatus);
        jo.put("payMsg", payMsg);
        jo.put("paymentOrderNo", paymentOrderNo);
        jo.put(KEY_REQUESTPARAMS, requestParams);

        invokeJSCallback("payResult",
                getPayCallbackData(true, payStatus, payMsg, jo));
    }

    /**
     * Forwards a countdown state change to syncTimerStatus as
     * {"code":"0","msg":msg,"data":{"countdownStatus":n,"requestParams":...,"countdownMsg":msg}},
     * building the outer object by hand instead of through getCallbackData.
     */
    private void payResumePauseCountdown(Map<String, String> extra) {
        if (null == extra) return;
        int countdown = Integer.valueOf(extra.get("countdown"));
        String params = extra.get("KEY_YC_PAY_PARAMS");
        String msg = extra.get("msg");
        JSONObject requestParams = null;
        if (null != params) {
            try {
                requestParams = JSON.parseObject(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject jo = new JSONObject();
        jo.put("countdownStatus",countdown);
        jo.put(KEY_REQUESTPARAMS, requestParams);
        jo.put("countdownMsg",msg);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", "0");
        jsonObject.put("msg", msg);
        jsonObject.put("data", jo);

        invokeJSCallback("syncTimerStatus",jsonObject.toJSONString());

    }

    /**
     * Every reply built in this class goes through here, except the location, shop-info and
     * park-card ones and those sent through JsCallbackUtil. An empty name or null params sends
     * nothing. Example: name payResult and params {"msg":"it's"} load
     * javascript:payResult('{"msg":"it\'s"}'). The function name itself is not escaped.
     */
    private void invokeJSCallback(final String jsMethodName, final String params) {
        if (TextUtils.isEmpty(jsMethodName) || params == null) return;
        Logger.t("js_back").i(params);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (x5WebView != null) {
                    x5WebView.loadUrl(String.format(KEY_JAVASCRIPT + jsMethodName + "('%s')", escapeJsString(params)));
                }
            }
        });
    }

    // 转义后可安全放入 JS 单引号字符串
    private static String escapeJsString(String value) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a\b'c becomes a\\b\'c, and a real newline becomes the two
        // characters \n.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Common reply envelope: code is the string "0" or "-1", a null msg becomes "", and fastjson
     * leaves a null data out of the output by default.
     */
    private String getCallbackData(boolean success, String msg, Object data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", success ? "0" : "-1");
        jsonObject.put("msg", null == msg ? "" : msg);
        jsonObject.put("data", data);
        return jsonObject.toJSONString();
    }

    /**
     * Same envelope as getCallbackData plus a numeric res, which carries the payment outcome code.
     */
    private String getPayCallbackData(boolean success, int code, String msg, Object data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", success ? "0" : "-1");
        jsonObject.put("res", code);
        jsonObject.put("msg", null == msg ? "" : msg);
        jsonObject.put("data", data);
        return jsonObject.toJSONString();
    }

    /**
     * 扫描二维码回调结果
     */
    private String getScanCallbackData(int resultType, String result) {
        // The scanned text, or the reason message, always sits under data.result, even when it is
        // null or empty.
        JSONObject data = new JSONObject();
        data.put("result", result);

        // Starts as the cancel code so the cancel case below only needs to set its message.
        int code = SCAN_RESULT_TYPE_CANCEL;
        String msg ;
        // Any unknown type falls into the failure case. Example: SCAN_RESULT_TYPE_CANCEL gives
        // {"code":-1,"msg":"扫码取消",...}, while 5 gives code 1 and 扫码失败.
        switch (resultType){
            default:
            case SCAN_RESULT_TYPE_FAIL:
                code = SCAN_RESULT_TYPE_FAIL;
                msg = "扫码失败";
                break;
            case SCAN_RESULT_TYPE_SUCCESS:
                code = SCAN_RESULT_TYPE_SUCCESS;
                msg = "扫码成功";
                break;
            case SCAN_RESULT_TYPE_CANCEL:
                msg = "扫码取消";
                break;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        jsonObject.put("msg", msg);
        jsonObject.put("data", data);
        return jsonObject.toJSONString();
    }

    private void toastError(Context context, String errorMessage) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳转扫码页面
     */
    private void toQRCodeActivity() {
        // Lets the scanner also pick an image from the gallery. Request code 1227 must match the
        // case in onActivityResult, or the result is never delivered to the page.
        Intent qrCodeIntent = new Intent(activity, NotingZXingBarQRCodeActivity.class);
        qrCodeIntent.putExtra("scanGallery", true);
        activity.startActivityForResult(qrCodeIntent, 1227);
    }

    /**
     * Page function that receives every scan outcome, including permission refusal.
     */
    private final String SCAN_QR_CODE_CALLBACK_METHOD = "onScanCallback";
    // 扫码回调
    private boolean scanQRCodeBack(int resultCode, Intent data) {
        // OK with a result string is a success; OK with no intent or no result string is a
        // failure; a cancel is reported as cancel. Any other result code sends nothing, yet the
        // method still reports the request as handled.
        if (resultCode == Activity.RESULT_OK) {

            if (data == null){
                // 扫码回调错误
                invokeJSCallback(SCAN_QR_CODE_CALLBACK_METHOD,
                        getScanCallbackData(SCAN_RESULT_TYPE_FAIL,""));
            }else{
                String toastMessage = data.getStringExtra("result");
                invokeJSCallback(SCAN_QR_CODE_CALLBACK_METHOD,
                        getScanCallbackData(
                                toastMessage == null ? SCAN_RESULT_TYPE_FAIL : SCAN_RESULT_TYPE_SUCCESS, toastMessage));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {//扫描取消
            invokeJSCallback(SCAN_QR_CODE_CALLBACK_METHOD,
                    getScanCallbackData(SCAN_RESULT_TYPE_CANCEL,"扫码取消"));
        }
        return true;
    }

    private void showTitleConDialogForJs(String title, String message,
                                      String trueText, String cancelText,
                                      View.OnClickListener onClickListener) {
        // Replacing the current dialog keeps at most one confirmation on screen, since the field
        // only remembers the newest one.
        if (titleConDialog != null && titleConDialog.isShowing()) {
            titleConDialog.cancel();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        // The dialog cannot be dismissed by touching outside or pressing back; only its two
        // buttons close it. The negative button only dismisses, and the positive listener must
        // close the dialog itself if it needs to.
        builder.setTitle(title)
                .setConMsg(message)
                .setDialogCancelable(false)
                .isNegativeShow(true)
                .setPositive(trueText)
                .setPositiveClickListener(onClickListener)
                .setNegative(cancelText)
                .setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (titleConDialog != null && titleConDialog.isShowing()) {
                            titleConDialog.dismiss();
                        }
                    }
                });
        // The field always points at the newest dialog, which the share listener compares against
        // enterpriseAuthDialog.
        titleConDialog = builder.create();
        if (!titleConDialog.isShowing()) {
            titleConDialog.show();
        }
    }

    /**
     * Only a missing map app is caught and toasted; other exceptions from parsing or MapUtil are
     * not caught here.
     */
    @JavascriptInterface
    public void gotoMap(String params) {
        if (!pageTrusted) return;
        try {
            MapUtil.gotoMap(JSONObject.parseObject(params), activity);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装地图", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Answers synchronously with the selected park's code under the key parkId. Example: park code
     * "P01" returns {"code":"0","msg":"请求成功","data":{"parkId":"P01"}}. With no selected park it
     * returns code "-1" and an empty parkId.
     */
    @JavascriptInterface
    public String getParkInfo() {
        if (!pageTrusted) return null;
        String userId = UserHelper.getUserId();
        ParkModule parkModule = ParkHelper.getSelectPark(userId);
        JSONObject jsonObject = new JSONObject();
        if (parkModule != null) {
            jsonObject.put("parkId", parkModule.getCode());
            return getCallbackData(true, "请求成功", jsonObject);
        }
        jsonObject.put("parkId","");
        return getCallbackData(false, "请求失败", jsonObject);
    }

    /**
     * Inside MainActivity it steps back in the web history, and does nothing when there is no
     * history. In any other activity it finishes that activity.
     */
    @JavascriptInterface
    public void closeWebPage() {
        if (!pageTrusted) return;
        if(activity != null ){
            if (activity instanceof MainActivity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(x5WebView!=null && x5WebView.canGoBack()){
                            x5WebView.goBack();
                        }
                    }
                });
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Makes no request: it always replies to parkCardUserTokenResult with the fixed ret -1 error
     * payload.
     */
    @JavascriptInterface
    public void getParkCardUserToken() {
        if (!pageTrusted) return;
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("ret", "-1");
        jsonObject.put("msg", "请求错误");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (x5WebView != null) {
                    x5WebView.loadUrl(String.format(
                            KEY_JAVASCRIPT + "parkCardUserTokenResult('%s')", jsonObject.toString()));
                }
            }
        });
    }

    /**
     * Passes the raw parameter string straight to ServiceAppUtil.openSubService.
     */
    @JavascriptInterface
    public void openMiniProgram(String info) {
        if (!pageTrusted) return;
        ServiceAppUtil.openSubService(activity,info);
    }


    /**
     * The share runs on the UI thread because it shows toasts and starts other apps.
     */
    @JavascriptInterface
    public void ycShare(final String params) {
        if (!pageTrusted) return;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ycShareInMainThread(params);
                }
            });
        }
    }

    /**
     * Renames the page fields into the keys the in-app forwarding screen receives from the share
     * dialog (imageUrl, contentText, linkUrl, shareType), plus serviceType. Parse errors are
     * logged only, so the page gets no feedback.
     */
    @JavascriptInterface
    public void ycIMShare(final String params) {
        if (!pageTrusted) return;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(params);
                        String title = jsonObject.getString("title");
                        String desc = jsonObject.getString("desc");
                        String thumbPicUrl = jsonObject.getString("thumbPicUrl");
                        String webPageUrl = jsonObject.getString("webPageUrl");
                        String shareType = jsonObject.getString("shareType");
                        String serviceType = jsonObject.getString("serviceType");
                        JSONObject pageMappingParams = new JSONObject();
                        pageMappingParams.put(KEY_IMAGEURL, thumbPicUrl);
                        pageMappingParams.put(KEY_CONTENTTEXT, title);
                        pageMappingParams.put(KEY_LINKURL,webPageUrl);
                        pageMappingParams.put(KEY_SHARETYPE, shareType);
                        pageMappingParams.put("serviceType", serviceType);
                        TransmitMessageActivity.navToTransmitMessageActivity(JsInterface.this.activity, pageMappingParams.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Only types "1" and "2" go to YCShareUtils.share2WeChat; any other type shows a not-supported
     * toast. A null model or any exception shows the parameter error toast.
     */
    private void ycShareInMainThread(String params) {
        try {
            YCShareModule ycShareModel = JSON.parseObject(params, YCShareModule.class);
            if (ycShareModel == null) {
                Toast.makeText(activity, "分享失败，参数异常", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("1".equals(ycShareModel.getType()) || "2".equals(ycShareModel.getType())) {
                YCShareUtils.share2WeChat(activity,
                        ycShareModel.getType(), ycShareModel.getTitle(), ycShareModel.getDesc(),
                        ycShareModel.getThumbPicUrl(), ycShareModel.getWebPageUrl());
            }else{
                Toast.makeText(activity,"暂不支持此分享",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            if (activity != null) {
                Toast.makeText(activity, "分享失败，参数异常", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
    }

    /**
     * Handles the three share sheet buttons. The sheet is dismissed first for every button. For
     * the two share buttons, all four fields must be present before anything else happens.
     */
    private class ShareOnClickListener implements View.OnClickListener {

        private String paramJson;

        public ShareOnClickListener(String paramJson) {
            this.paramJson = paramJson;
        }

        @Override
        public void onClick(final View v) {
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            }

            String imageUrl = "";
            String contentText = "";
            String linkUrl ="";
            String shareType = "";

            // The cancel button skips validation, so it never shows the failure toast.
            if (v.getId() != R.id.share_cancel_tv) {
                try {
                    JSONObject paramJsonObject = JSONObject.parseObject(paramJson);

                    if (paramJsonObject == null) {
                        Logger.t("JsInterface").e("params is not json");
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    imageUrl = paramJsonObject.getString(KEY_IMAGEURL);
                    contentText = paramJsonObject.getString(KEY_CONTENTTEXT);
                    linkUrl = paramJsonObject.getString(KEY_LINKURL);
                    shareType = paramJsonObject.getString(KEY_SHARETYPE);

                    // An empty value in any one of the four fields fails the whole share, even
                    // though only the circle path forwards them one by one.
                    if (TextUtils.isEmpty(imageUrl)
                            || TextUtils.isEmpty(shareType)
                            || TextUtils.isEmpty(contentText)
                            || TextUtils.isEmpty(linkUrl)) {
                        Logger.t("JsInterface").e("params is missing");
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    Logger.t("JsInterface").e("params analyse is error");
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }
            }

            switch (v.getId()) {
                case R.id.share_conversation_tv:
                    // The conversation path forwards the original JSON string, not the validated
                    // fields.
                    TransmitMessageActivity.navToTransmitMessageActivity(activity, paramJson);
                    break;

                case R.id.share_circle_tv:
                    if (activity == null) return;

                    String companyId = UserHelper.getCompanyId();
                    // Sharing to the circle needs an enterprise. Without a company id the user
                    // sees the authentication prompt instead of the share page.
                    if (TextUtils.isEmpty(companyId)) {
                        // Shows the existing prompt again only when it is still the current dialog
                        // and hidden. If another dialog has replaced it, a new prompt is built.
                        if (titleConDialog != null && titleConDialog == enterpriseAuthDialog && !titleConDialog.isShowing()) {
                            titleConDialog.show();
                            return;
                        }
                        showTitleConDialogForJs(
                                activity.getString(R.string.str_user_enterprise_authentication_prompt),
                                "", "去认证", "暂不认证", (View view) -> {
                                    if (titleConDialog != null && titleConDialog.isShowing()) {
                                        titleConDialog.cancel();
                                    }
                                    ParkModule selectPark = ParkHelper.getSelectPark(UserHelper.getUserId());
                                    if (selectPark != null) {
                                        // The authentication page is opened with the selected
                                        // park's code; with no selected park the confirm button
                                        // only closes the dialog.
                                        YCWeexJump.toWeexPageFromContext(activity, "views/enterpriseAuth/index.js?parkId=" + selectPark.getCode());
                                    }
                        });
                        // Recorded after creation, so the next check can tell whether
                        // titleConDialog is still this prompt.
                        enterpriseAuthDialog = titleConDialog;
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put(KEY_IMAGEURL, imageUrl);
                        params.put(KEY_CONTENTTEXT, contentText);
                        params.put(KEY_LINKURL,linkUrl);
                        params.put(KEY_SHARETYPE, shareType);
                        YCWeexJump.toWeexPage(activity,params, YCWeexJump.toPublicCircle());
                    }
                    break;

                case R.id.share_cancel_tv:
                    break;
            }
        }
    }

    /**
     * Sends the page's search and collect flags to the native top bar through an EventBus event,
     * together with "1" or "0" for the bottom bar permission. Only JSON parse errors are caught.
     */
    @JavascriptInterface
    public void showShopTopOtherFunction(String params) {
        if (!pageTrusted) return;
        try {
            JSONObject jsonObject = JSONObject.parseObject(params);
            String isShowSearch = jsonObject.getString("isShowSearch");
            String isCollect = jsonObject.getString(KEY_IS_COLLECT);
            YCEvent ycEvent = new YCEvent(YCEvent.ACTION_SHOP_TOP_OTHER_FUNCTION);
            ycEvent.addExtra("isShowSearch", isShowSearch);
            ycEvent.addExtra(KEY_IS_COLLECT, isCollect);
            if (isHasHideBottomAuth)
                ycEvent.addExtra(KEY_IS_HAS_HIDE_BOTTOM_AUTH,"1");
            else
                ycEvent.addExtra(KEY_IS_HAS_HIDE_BOTTOM_AUTH,"0");
            EventBus.getDefault().post(ycEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the native top bar to hide its extra functions; the event carries only the bottom bar
     * permission flag.
     */
    @JavascriptInterface
    public void hideShopTopOtherFunction() {
        if (!pageTrusted) return;
        try {
            YCEvent ycEvent = new YCEvent(YCEvent.ACTION_SHOP_HIDE_TOP_OTHER_FUNCTION);
            if (isHasHideBottomAuth)
                ycEvent.addExtra(KEY_IS_HAS_HIDE_BOTTOM_AUTH,"1");
            else
                ycEvent.addExtra(KEY_IS_HAS_HIDE_BOTTOM_AUTH,"0");
            EventBus.getDefault().post(ycEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the page's new collect status to the native top bar, with the same permission flag as
     * the other shop events.
     */
    @JavascriptInterface
    public void shopCollectResult(String params) {
        if (!pageTrusted) return;
        try {
            JSONObject jsonObject = JSONObject.parseObject(params);
            String isCollect = jsonObject.getString(KEY_IS_COLLECT);
            YCEvent ycEvent = new YCEvent(YCEvent.ACTION_SHOP_TOP_COLLECT_STATUS_FUNCTION);
            ycEvent.addExtra(KEY_IS_COLLECT, isCollect);
            if (isHasHideBottomAuth)
                ycEvent.addExtra(KEY_IS_HAS_HIDE_BOTTOM_AUTH,"1");
            else
                ycEvent.addExtra(KEY_IS_HAS_HIDE_BOTTOM_AUTH,"0");
            EventBus.getDefault().post(ycEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a service detail page from the "route" field only; an empty route is ignored and any
     * error is only logged.
     */
    @JavascriptInterface
    public void gotoWeexPage(final String param) {
        if (!pageTrusted) return;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String route = JSONObject.parseObject(param).getString("route");
                        if (!TextUtils.isEmpty(route)) {
                            ServiceAppUtil.openRouteServiceDetailPage(activity, route, "", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Hands the raw parameters to a new CommonShareUtil on the UI thread.
     */
    @JavascriptInterface
    public void ycMiniProgramShare(final String params) {
        if (!pageTrusted) return;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CommonShareUtil().share(activity, params);
                }
            });
        }
    }

    /**
     * Answers synchronously with the text form of the park location from ParkLocationUtil.
     */
    @JavascriptInterface
    public String getParkLocation() {
        if (!pageTrusted) return null;
        return ParkLocationUtil.getParkLocation().toString();
    }

    /**
     * "1" in isBanScreenshot sets FLAG_SECURE on the window, which blocks screenshots and screen
     * recording of it. Any other value clears the flag. Both report success to
     * setScreenShotActionResult. Empty params change nothing and send no reply.
     */
    @JavascriptInterface
    public void setScreenShotAction(String params) {
        if (!pageTrusted) return;
        try {
            if (activity == null || x5WebView == null) return;
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = JSON.parseObject(params);
                String isBanScreenshot = jsonObject.getString("isBanScreenshot");
                if (!TextUtils.isEmpty(isBanScreenshot) && isBanScreenshot.equals("1")) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                    JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SET_SCREEN_SHOT_ACTION_RESULT,
                            JsCallbackUtil.getCallbackData(true, "请求成功", new JSONObject()));
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SET_SCREEN_SHOT_ACTION_RESULT,
                            JsCallbackUtil.getCallbackData(true, "请求成功", new JSONObject()));
                }
            }
        } catch (Exception e) {
            JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SET_SCREEN_SHOT_ACTION_RESULT,
                    JsCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
            e.printStackTrace();
        }
    }

    /**
     * Opens a mail composer through a mailto: intent with subject and body. Replies: success after
     * the activity starts, 参数错误 when no address is given, 请求失败 for empty input, a missing mail app
     * or any other error.
     */
    @JavascriptInterface
    public void sendToEmail(String params) {
        if (!pageTrusted) return;
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject parseObject = JSON.parseObject(params);
                    String mailAddress = parseObject.getString("mailAddress");
                    String subject = parseObject.getString("subject");
                    String content = parseObject.getString("content");
                    jsonObject.put(KEY_IS_EXIST_MAIL_APP, "1");
                    if (!TextUtils.isEmpty(mailAddress)) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:" + mailAddress));
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                        activity.startActivity(intent);
                        JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SEND_TO_EMAIL_RESULT,
                                JsCallbackUtil.getCallbackData(true, "请求成功", new JSONObject()));
                    } else {
                        JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SEND_TO_EMAIL_RESULT,
                                JsCallbackUtil.getCallbackData(false, "参数错误", new JSONObject()));
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    jsonObject.put(KEY_IS_EXIST_MAIL_APP, "0");
                    JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SEND_TO_EMAIL_RESULT,
                            JsCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
                }
            } else {
                jsonObject.put(KEY_IS_EXIST_MAIL_APP, "1");
                JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SEND_TO_EMAIL_RESULT,
                        JsCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
            }
        } catch (Exception e) {
            jsonObject.put(KEY_IS_EXIST_MAIL_APP, "1");
            JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SEND_TO_EMAIL_RESULT,
                    JsCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
            e.printStackTrace();
        }
    }

    /**
     * Switches the current park to parkCode. When isPellet is "1" it first shows a confirmation
     * dialog on the UI thread and switches only on confirm; otherwise it switches at once. Missing
     * input or code gets an error reply.
     */
    @JavascriptInterface
    public void selectParkReload(String params) {
        if (!pageTrusted) return;
        try {
            if (TextUtils.isEmpty(params)) {
                JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SELECT_PARK_RELOAD_CALLBACK,
                        JsCallbackUtil.error("请求失败"));
                return;
            }
            JSONObject parseObject = JSON.parseObject(params);
            String parkCode = parseObject.getString(KEY_PARK_CODE);
            String isPellet = parseObject.getString(KEY_SHOW_SWITCH_PARK_DIALOG);
            if (TextUtils.isEmpty(parkCode)) {
                JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SELECT_PARK_RELOAD_CALLBACK,
                        JsCallbackUtil.error("园区码无效"));
                return;
            }
            if ("1".equals(isPellet)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTitleConDialogForJs(
                                activity.getString(R.string.tip),
                                activity.getString(R.string.switch_park_card_tip),
                                activity.getString(R.string.confirm),
                                activity.getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Cancelling the dialog sends no reply to the page, since
                                        // only this confirm path reaches handleSwitchPark.
                                        handleSwitchPark(parkCode);
                                    }
                                });
                    }
                });
            } else {
                handleSwitchPark(parkCode);
            }
        } catch (Exception e) {
            Logger.t(TAG).e("selectParkReload failed", e);
            JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SELECT_PARK_RELOAD_CALLBACK,
                    JsCallbackUtil.error("请求失败"));
        }
    }

    /**
     * Type 1 needs wxID, with miniProgramType defaulting to 0 and params passed through; type 2
     * needs params; any other type replies 参数错误. Each branch sends exactly one reply to
     * openThirdappMiniProgramResult, saying whether the opener returned true.
     */
    @JavascriptInterface
    public void openThirdappMiniProgram(String params) {
        if (!pageTrusted) return;
        // Starts null and is then replaced by the whole reply envelope, so the envelope's own data
        // is always null.
        JSONObject data = null;
        JSONObject parseObject = JSON.parseObject(params);
        int type = parseObject.getIntValue("type");
        if (type == 1) {
            String wechatId = parseObject.getString("wxID");
            String wechatParams = parseObject.getString("params");
            Integer miniProgramTypeData = parseObject.getInteger("miniProgramType");
            int miniProgramType = miniProgramTypeData == null ? 0 : miniProgramTypeData;
            if (TextUtils.isEmpty(wechatId)) {
                JsCallbackUtil.invokeJSCallback(activity, x5WebView, "openThirdappMiniProgramResult",
                        JsCallbackUtil.getCallbackData(false, "参数错误", data));
                return;
            }
            boolean result = ServiceAppUtil.openWechatMiniProgram(activity, wechatId, miniProgramType, wechatParams);
            if (result) {
                data = JsCallbackUtil.getCallbackData(true, "打开成功", data);
            } else {
                data = JsCallbackUtil.getCallbackData(false, "打开失败", data);
            }
            JsCallbackUtil.invokeJSCallback(activity, x5WebView, "openThirdappMiniProgramResult", data);
        } else if (type == 2) {
            String aliPayParams = parseObject.getString("params");
            if (TextUtils.isEmpty(aliPayParams)) {
                JsCallbackUtil.invokeJSCallback(activity, x5WebView, "openThirdappMiniProgramResult",
                        JsCallbackUtil.getCallbackData(false, "参数错误", data));
                return;
            }
            boolean result = ServiceAppUtil.openAliPayMiniProgram(activity, aliPayParams);
            if (result) {
                data = JsCallbackUtil.getCallbackData(true, "打开成功", data);
            } else {
                data = JsCallbackUtil.getCallbackData(false, "打开失败", data);
            }
            JsCallbackUtil.invokeJSCallback(activity, x5WebView, "openThirdappMiniProgramResult", data);
        } else {
            JsCallbackUtil.invokeJSCallback(activity, x5WebView, "openThirdappMiniProgramResult",
                    JsCallbackUtil.getCallbackData(false, "参数错误", data));
        }
    }

    /**
     * Shows the loading dialog, then asks SelectParkHelper to switch parks. On success
     * switchParkSuccess runs before the dialog is hidden. On failure the helper's message is
     * toasted and the page gets an error reply.
     */
    private void handleSwitchPark(String parkCode) {
        showLoadingProgress();
        SelectParkHelper.selectPark(parkCode, new SelectParkHelper.OnSelectParkListener() {
            @Override
            public void onSwitchSuccess(ParkInfoModule parkInfo) {
                switchParkSuccess(parkInfo.getCode());
                hideLoadingProgress();
            }

            @Override
            public void onSwitchFail(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                hideLoadingProgress();
                JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SELECT_PARK_RELOAD_CALLBACK,
                        JsCallbackUtil.error("请求失败"));
            }
        });
    }

    /**
     * Replies {"code":"1","parkCode":...}, then calls ActivityUtil.finishAll with a filter that
     * returns true for MainActivity instances and for this bridge's own activity.
     */
    private void switchParkSuccess(String parkCode) {
        JSONObject callbackData = new JSONObject();
        callbackData.put("code", "1");
        callbackData.put(KEY_PARK_CODE, parkCode);
        JsCallbackUtil.invokeJSCallback(activity, x5WebView, KEY_SELECT_PARK_RELOAD_CALLBACK, callbackData);
        ActivityUtil.finishAll(new ActivityUtil.ActivityFilter() {
            @Override
            public boolean filter(Activity activity) {
                // Compares by class identity, so subclasses of MainActivity do not match.
                if ((activity.getClass() == MainActivity.class )|| activity == JsInterface.this.activity)
                    return true;
                return false;
            }
        });
    }

    protected void showLoadingProgress() {
        // A finishing activity cannot show a dialog, so the call is skipped.
        if (activity.isFinishing()) return;
        loadingDialog = YCCustomDialogUtils.showCustomToast(activity,
                activity.getString(R.string.state_loading_message),
                YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, 15);
        // The user cannot dismiss the loading dialog; only hideLoadingProgress closes it.
        loadingDialog.setCancelable(false);
    }

    protected void hideLoadingProgress() {
        // If the activity is finishing, the dialog is not cancelled here.
        if (activity.isFinishing()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * The failure reply still carries all three token keys as empty strings, so the page can read
     * the same fields on success and failure. It goes through invokeJSCallback to the caller's
     * function name.
     */
    private void getServiceTokenFailed(String methodName) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_ACCESS_TOKEN, "");
        jsonObject.put(KEY_OPENID, "");
        jsonObject.put(KEY_REFRESH_TOKEN, "");
        invokeJSCallback(methodName,
                getCallbackData(false, "请求失败", jsonObject));
    }
}
