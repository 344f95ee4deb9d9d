/*
 * Exposes native app features to Weex JavaScript pages as a WXModule. Each @JSMethod takes a JSON
 * string from the page, calls login, user-storage, routing, permission, network or sharing
 * helpers, and usually answers through a JSCallback with a fastjson object. Some flows span
 * several calls: shareImageToFriend and capture keep their params and callback in fields, so
 * onRequestPermissionsResult and onActivityResult can finish them after a permission dialog or the
 * forward screen returns. toIPCMonitor registers a local broadcast receiver that streams player
 * status to a kept-alive callback until a close broadcast unregisters it. customizeChannels keeps
 * the module registered on EventBus until the label screen reports that it has closed.
 */
package com.aldemex.weexframe.weex.module;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.ActivityUtil;
import com.bellelia.utils.SPManager;
import com.bellelia.utils.Utils;
import com.bellelia.utils.permission.PermissionManager;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.contact.event.QuitGroupEvent;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.discover.activity.LabelActivity;
import com.aldemex.weexframe.business.message.model.messages.ImageMessage;
import com.aldemex.weexframe.business.serviceapp.ServiceBiz;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.business.shop.ShopActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.SelectParkHelper;
import com.aldemex.weexframe.business.user.login.IMLoginHelper;
import com.aldemex.weexframe.business.user.login.LoginHelper;
import com.aldemex.weexframe.guide.GuideActivity;
import com.aldemex.weexframe.listener.OnCompanyBackListener;
import com.aldemex.weexframe.net.RefreshTokenManager;
import com.aldemex.weexframe.privacy.PrivacyAgreementHelper;
import com.aldemex.weexframe.privacy.PrivacyAgreementModule;
import com.aldemex.weexframe.track.YCTrackEventHelper;
import com.aldemex.weexframe.track.YCUMengConfig;
import com.aldemex.weexframe.util.CaptureUtil;
import com.aldemex.weexframe.util.NotificationUtil;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.aldemex.weexframe.util.ShareTargetUtil;
import com.aldemex.weexframe.util.WeexCallbackUtil;
import com.aldemex.weexframe.util.YCRouterUtil;
import com.aldemex.weexframe.util.tencent.Foreground;
import com.aldemex.weexframe.weex.YCNativeJump;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : 公共-组件
 * </pre>
 */
public class YCCommonModule extends WXModule {

    /**
     * Key under which handleWeexCall stores the video player callback in weexCallbackList;
     * playerStatusReceiver reads it back by the same key and removes it on close.
     */
    private static final int SPARSE_KEY_VIDEO_PLAYER = 3400;

    /**
     * These keys are read from the selectedCompany params and reused unchanged as the extra keys
     * of the posted event, so listeners look them up by the same names.
     */
    private static final String KEY_COMPANYID = "companyId";
    private static final String KEY_COMPANYNAME = "companyName";

    private final String TAG = YCCommonModule.class.getSimpleName();

    /**
     * Each request code tells the result handlers which pending action to resume; the two
     * permission codes are matched in onRequestPermissionsResult, and the share code is matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 102;             //跳转拍照界面
    private static final int REQUEST_SHARE_IMAGE_TO_FRIEND = 10000; //分享图片到好友
    private static final int REQUEST_GET_SDCARD_PERMISSION = 8100;  //分享图片需要请求读取SD卡权限
    private static final int REQUEST_GET_CAPTURE_SDCARD_PERMISSION = 8101;  //截屏需要请求读取SD卡权限
    /**
     * Pending state for the permission and activity-result round trips. A second share or capture
     * call made before the first one's result overwrites these fields, so only the latest request
     * is answered.
     */
    private String shareImageToFriendParam;
    private String captureParam;
    private JSCallback shareImageToFriendJSCallback;
    private JSCallback captureJSCallback;
    /**
     * Created lazily in handleWeexCall. SPARSE_KEY_VIDEO_PLAYER is the only key the shown code
     * puts or gets.
     */
    private SparseArray<JSCallback> weexCallbackList;
    /**
     * Set by customizeChannels and reused for every edit result, so the callback has to stay alive
     * across several invocations.
     */
    private JSCallback customizeChannelsJsCallback;
    /**
     * Result key in sendToEmail data: "0" only when ActivityNotFoundException shows no app can
     * handle a mailto intent, otherwise "1".
     */
    private static final String KEY_IS_EXIST_MAIL_APP = "isExistMailApp";

    /**
     * Empty params return before anything runs. Otherwise the login page is first told to hide its
     * keyboard, then LoginHelper performs the login, tracking params are reset, and the IM login
     * runs with the application context so it does not depend on the page's lifetime.
     */
    @JSMethod(uiThread = true)
    public void login(String loginParams) {
        if(TextUtils.isEmpty(loginParams)){
            return;
        }
        EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_LOGIN_PAGE_HIDE_KEYBORAD));
        LoginHelper.login(loginParams);
        YCTrackEventHelper.getInstance().resetTrackParams();
        IMLoginHelper.manualLogin(mWXSDKInstance.getContext().getApplicationContext());
    }

    /**
     * Only relays the chosen company to native listeners through a YCEvent carrying both extras;
     * unlike changeCompany, nothing is saved here.
     */
    @JSMethod(uiThread = true)
    public void selectedCompany(String params) {
        JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(params);

        String companyId = JSONObject.getString(KEY_COMPANYID);
        String companyName = JSONObject.getString(KEY_COMPANYNAME);
        YCEvent event = new YCEvent(YCEvent.ACTION_WX_SELECTED_COMPANY);
        event.addExtra(KEY_COMPANYID, companyId);
        event.addExtra(KEY_COMPANYNAME, companyName);
        EventBus.getDefault().post(event);
    }

    /**
     * Opens the service page for the given route. A missing or empty route does nothing, and parse
     * errors are only printed.
     */
    @JSMethod(uiThread = true)
    public void gotoWeexPage(String params, JSCallback JSCallback) {
        try {
            JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(params);
            String route = JSONObject.getString("route");
            if (!TextUtils.isEmpty(route)) {
                ServiceAppUtil.openRouteServiceDetailPage(mWXSDKInstance.getContext(), route, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A webType of "businessCircle" opens the URL in ShopActivity; any other or missing webType
     * opens the generic WebViewActivity. An empty webviewUrl opens nothing.
     */
    @JSMethod(uiThread = true)
    public void gotoWebView(String params, JSCallback JSCallback) {
        try {
            JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(params);
            String webviewUrl = JSONObject.getString("webviewUrl");
            String webType = JSONObject.getString("webType");
            if (!TextUtils.isEmpty(webviewUrl)) {
                //商圈类型跳转商城页面，其余跳转通用webview
                if ((!TextUtils.isEmpty(webType)) && webType.equals("businessCircle")) {
                    ShopActivity.newInstance(mWXSDKInstance.getContext(), webviewUrl);
                } else {
                    WebViewActivity.newInstance(mWXSDKInstance.getContext(), "", webviewUrl, "", "", "", "", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void cancelCertification(String params) {
        try {
            // The real name is read before it is cleared so the listener below can restore it.
            // Company id, company name and real name are wiped first, and the server is then asked
            // for the current company.
            final String userReallyName = UserHelper.getUserReallyName();
            //清空之前实名认证信息
            UserHelper.saveCompanyId("");
            UserHelper.saveCompanyName("");
            UserHelper.saveUserReallyName("");
            LoginHelper.userCompanyInfo(new OnCompanyBackListener() {
                @Override
                public void onRequestCompanyBack(String companyId, String companyName) {
                    // The name is restored only when the server still reports a company. Example:
                    // saved name "A" and returned id "c1" give back "A"; a returned empty id
                    // leaves the name cleared.
                    if (!TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(userReallyName)) {
                        UserHelper.saveUserReallyName(userReallyName);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new company id and name directly; any parse failure is logged under TAG and
     * leaves the stored values unchanged.
     */
    @JSMethod(uiThread = true)
    public void changeCompany(String params) {
        try {
            com.alibaba.fastjson.JSONObject json = JSONObject.parseObject(params);
            String companyId = json.getString("companyId");
            String companyName = json.getString("companyName");
            UserHelper.saveCompanyId(companyId);
            UserHelper.saveCompanyName(companyName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t(TAG).e("切换-公司失败");
        }
    }

    /**
     * The raw JSON string is stored as is, and SelectParkHelper is notified only after the save.
     */
    @JSMethod(uiThread = true)
    public void saveSelectPark(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        ParkHelper.saveSelectParkWeex(params);
        SelectParkHelper.onSelectParkSuccess();
    }

    /**
     * YCNativeJump needs an Activity, so a non-Activity context makes the call a silent no-op.
     */
    @JSMethod(uiThread = true)
    public void openNativePage(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        //调用通用页面跳转的入口
        Context context = mWXSDKInstance.getContext();
        if (mWXSDKInstance.getContext() instanceof Activity) {
            YCNativeJump.jumpNative((Activity) context, params);
        }
    }

    @JSMethod(uiThread = true)
    public void logout(JSCallback JSCallback) {
        // The page is answered with an empty object before the IM session is cleared and the login
        // page is opened, so the callback fires while the page is still alive.
        JSCallback.invoke(new Object());
        //退出TIM账号,并且清除缓存
        IMLoginHelper.logoutAppIMCleanCache();
        IMLoginHelper.toLoginPage("点击退出按钮", mWXSDKInstance.getContext());
    }

    /**
     * Each of the three fields is saved only when non-empty, so a partial update keeps the stored
     * values of the others. The change event is posted even when no field was present.
     */
    @JSMethod(uiThread = true)
    public void updateUserInfo(String params) {
        try {
            com.alibaba.fastjson.JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(params);

            String userAccount = JSONObject.getString("userAccount");       //用户编号
            String headIconPath = JSONObject.getString("headIconPath");         //头像地址
            String userName = JSONObject.getString("userName");     //用户名称
            if (!TextUtils.isEmpty(headIconPath)) {
                UserHelper.saveUserPhoto(headIconPath);
            }

            if (!TextUtils.isEmpty(userAccount)) {
                UserHelper.saveUserAccount(userAccount);
            }

            if (!TextUtils.isEmpty(userName)) {
                UserHelper.saveUserName(userName);
            }

            EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_CHANGE_USER_INFO));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is built by getMsg. A successful response sends res 1 with the body as ssoToken, a
     * server-side failure sends res 0 with resMessage, and a transport error sends res 0 with
     * errorMessage.
     */
    @JSMethod(uiThread = true)
    public void getSSOToken(String params, final JSCallback callback) {
        ServiceBiz.getInstance().getUserInfoBySsoToken(mWXSDKInstance.getContext(), params, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    callbackObject(callback, getMsg(1, (String) model.getBody(), ""));
                } else {
                    callbackObject(callback, getMsg(0, "", model.getResMessage()));
                }
            }

            @Override
            public void onError(ResponseModel model) {
                callbackObject(callback, getMsg(0, "", model.getErrorMessage()));
            }
        });
    }

    /**
     * The raw response content is passed through to the page as parsed JSON. On error the page
     * gets the fixed object {"ret":"-1","msg":"请求错误"} instead; getAccessToken, getUserInfo and
     * refreshToken below answer in the same two shapes.
     */
    @JSMethod(uiThread = true)
    public void getAuthCode(String params, final JSCallback callback) {
        ServiceBiz.getInstance().getUserAuthorizeCode(mWXSDKInstance.getContext(), params, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(model.getResponseContent());
                callbackObject(callback, jsonObject);
            }

            @Override
            public void onError(ResponseModel model) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("ret", "-1");
                jsonObject.put("msg", "请求错误");
                callbackObject(callback, jsonObject);
            }
        });
    }

    /**
     * Same answer shapes as getAuthCode, through ServiceBiz.getAccessToken.
     */
    @JSMethod(uiThread = true)
    public void getAccessToken(String params, final JSCallback callback) {
        ServiceBiz.getInstance().getAccessToken(mWXSDKInstance.getContext(), params, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(model.getResponseContent());
                callbackObject(callback, jsonObject);
            }

            @Override
            public void onError(ResponseModel model) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("ret", "-1");
                jsonObject.put("msg", "请求错误");
                callbackObject(callback, jsonObject);
            }
        });
    }

    /**
     * Same answer shapes as getAuthCode, through ServiceBiz.getThirdUserInfo.
     */
    @JSMethod(uiThread = true)
    public void getUserInfo(String params, final JSCallback callback) {
        ServiceBiz.getInstance().getThirdUserInfo(mWXSDKInstance.getContext(), params, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(model.getResponseContent());
                callbackObject(callback, jsonObject);
            }

            @Override
            public void onError(ResponseModel model) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("ret", "-1");
                jsonObject.put("msg", "请求错误");
                callbackObject(callback, jsonObject);
            }
        });
    }

    /**
     * Same answer shapes as getAuthCode, through ServiceBiz.refreshToken.
     */
    @JSMethod(uiThread = true)
    public void refreshToken(String params, final JSCallback callback) {
        ServiceBiz.getInstance().refreshToken(mWXSDKInstance.getContext(), params, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(model.getResponseContent());
                callbackObject(callback, jsonObject);
            }

            @Override
            public void onError(ResponseModel model) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("ret", "-1");
                jsonObject.put("msg", "请求错误");
                callbackObject(callback, jsonObject);
            }
        });
    }

    //通知原生当前的用户是否参与|退出活动成功 其中 notifyType 1：表示参加 | 退出活动 params contentId：表示活动id, joinStatus: -1(表示不是参与或退出) | 1(参加) | 0(退出)
    @JSMethod(uiThread = true)
    public void notifyNativePage(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(params);
            // Only notifyType "1" is handled; any other value is ignored without an event.
            // Example: {"notifyType":"1","params":{"contentId":"9","joinStatus":"1"}} posts
            // ACTION_SERVICE_FRAGMENT_ACTIVE with both extras as strings.
            if ("1".equals(json.getString("notifyType"))) {
                com.alibaba.fastjson.JSONObject paramsJson = json.getJSONObject("params");
                // A missing "params" object stops here, so no event is posted with null extras.
                if (paramsJson == null) {
                    return;
                }
                String contentId = paramsJson.getString("contentId");
                String joinStatus = paramsJson.getString("joinStatus");
                YCEvent event = new YCEvent(YCEvent.ACTION_SERVICE_FRAGMENT_ACTIVE);
                event.addExtra("contentId", contentId);
                event.addExtra("joinStatus", joinStatus);
                EventBus.getDefault().post(event);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //原生消息通知-开关状态
    @JSMethod(uiThread = true)
    public void getNotificationSwitchStatus(JSCallback JSCallback) {
        // A null callback skips the whole check, since the result would have no receiver.
        if (JSCallback != null) {
            boolean isNotificationEnable;//默认开启
            // Below API level 19 the switch is reported as on without asking NotificationUtil.
            if (Build.VERSION.SDK_INT >= 19) {
                isNotificationEnable = NotificationUtil.isNotificationEnabled(WeexApplication.getContext());
            } else {
                isNotificationEnable = true;
            }
            // Converts the boolean into the 1/0 form the page expects. The reply always carries
            // res 1, so only notificationSwitch tells the states apart.
            int switchOpen = 1; //默认开启
            if (!isNotificationEnable) {
                switchOpen = 0;
            } else {
                switchOpen = 1;
            }
            com.alibaba.fastjson.JSONObject JSONObject = new com.alibaba.fastjson.JSONObject();
            JSONObject.put("res", 1);
            JSONObject.put("notificationSwitch", switchOpen);
            JSCallback.invoke(JSONObject);
        }
    }

    //原生消息通知-保存开关状态
    @JSMethod(uiThread = true)
    public void setNotificationSwitchStatus(String params, JSCallback JSCallback) {
        try {
            com.alibaba.fastjson.JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(params);
            // A missing "notificationSwitch" key reads as 0 through fastjson getIntValue.
            int notificationSwitch = JSONObject.getIntValue("notificationSwitch");
            boolean result = openCloseNotification(notificationSwitch);  //1 开启获取消息  0 关闭获取消息
            // The value is persisted under KEY_NOTIFICATION_SWITCH only when openCloseNotification
            // returns true, and the reply reports that same result as the string "1" or "0".
            if (result) {
                SPManager.getInstance().putInt("KEY_NOTIFICATION_SWITCH", notificationSwitch);
            }
            if (JSCallback != null) {
                com.alibaba.fastjson.JSONObject JSONObject2 = new com.alibaba.fastjson.JSONObject();
                JSONObject2.put("res", result ? "1" : "0");
                JSCallback.invoke(JSONObject2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送图片给好友
     */
    private void sendBitmapToFriend(String params, JSCallback JSCallback) {
        // Empty params return without answering. A missing path or a file that does not exist
        // answers res "0" with a message.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(params);
        String bitmapPath = jsonObject.getString("imagePath");
        if (TextUtils.isEmpty(bitmapPath) || !new File(bitmapPath).exists()) {
            com.alibaba.fastjson.JSONObject JSONObject = new com.alibaba.fastjson.JSONObject();
            JSONObject.put("res", "0");
            JSONObject.put("msg", "图片不存在");
            JSCallback.invoke(JSONObject);
            return;
        }

        TIMMessage timMessage = new TIMMessage();
        TIMImageElem bitImageElement = new TIMImageElem();
        bitImageElement.setPath(bitmapPath);
        // addElement signals success with 0; any other code ends the method before the forward
        // screen is opened.
        if (timMessage.addElement(bitImageElement) != 0) {
            return;
        }

        //构造默认消息适配器
        ImageMessage imageMessage = new ImageMessage(mWXSDKInstance.getContext(), bitmapPath, true);

        // The message is handed over through a static field on TransmitMessageActivity, and
        // onActivityResult resets it to null once the screen returns. The context is cast to
        // Activity for startActivityForResult.
        TransmitMessageActivity.setTransmitMessage(imageMessage);
        Intent intent = new Intent(mWXSDKInstance.getContext(), TransmitMessageActivity.class);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_SHARE_IMAGE_TO_FRIEND);
    }

    /**
     * 分享图片给好友
     */
    @JSMethod(uiThread = true)
    public void shareImageToFriend(String params, JSCallback JSCallback) {
        // Params and callback are stored before the permission check so that
        // onRequestPermissionsResult can resume the same send once the user answers the dialog.
        shareImageToFriendParam = params;
        shareImageToFriendJSCallback = JSCallback;

        // Runtime storage permission exists only from Android M; on older versions it is granted
        // at install, so the image is sent at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), PermissionManager.STORAGE_PERMISSIONS)) {
                sendBitmapToFriend(shareImageToFriendParam, shareImageToFriendJSCallback);
            } else {
                PermissionManager.getInstance().requestDevicesPermissions((Activity) mWXSDKInstance.getContext(), "分享图片需要获取您的存储卡权限",
                        PermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_SDCARD_PERMISSION);
            }
        } else {
            sendBitmapToFriend(shareImageToFriendParam, shareImageToFriendJSCallback);
        }
    }

    /**
     * 申请权限回调
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grants are checked again through PermissionManager rather than by reading grantResults,
        // so a partial grant is treated as whatever checkPermissions reports.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GET_SDCARD_PERMISSION) {
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), PermissionManager.STORAGE_PERMISSIONS)) {
                sendBitmapToFriend(shareImageToFriendParam, shareImageToFriendJSCallback);
            } else {
                Toast.makeText(mWXSDKInstance.getContext(), "请打开【存储权限】开关，并重试选择文件操作", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_GET_CAPTURE_SDCARD_PERMISSION) {
            //截屏到SD卡
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), PermissionManager.STORAGE_PERMISSIONS)) {
                // The capture resumes with the params stored by capture, and its result goes to
                // the stored callback.
                callbackObject(captureJSCallback, CaptureUtil.captureToSdCard((Activity) mWXSDKInstance.getContext(), captureParam));
            } else {
                Toast.makeText(mWXSDKInstance.getContext(), "请打开【存储权限】开关，并重试选择文件操作", Toast.LENGTH_SHORT).show();
                // A denied capture answers null, which callbackObject turns into the string "back
                // is null!", so the page still receives a reply.
                callbackObject(captureJSCallback, null);
            }
        }

    }

    /**
     * Empty params or a missing groupId return silently. Otherwise a QuitGroupEvent is posted with
     * the group id and a one-element list holding the current user's identity id.
     */
    @JSMethod(uiThread = true)
    public void quitGroupChat(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(params);
        String groupId = jsonObject.getString("groupId");
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        EventBus.getDefault().post(new QuitGroupEvent(groupId, Collections.singletonList(UserHelper.getUserIdentityId())));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the share request is handled here. RESULT_OK answers res "1"; a cancel or any other
        // code answers res "0".
        if (REQUEST_SHARE_IMAGE_TO_FRIEND == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                com.alibaba.fastjson.JSONObject JSONObject = new com.alibaba.fastjson.JSONObject();
                JSONObject.put("res", "1");
                JSONObject.put("msg", "发送成功");
                callbackObject(shareImageToFriendJSCallback, JSONObject);
            } else {
                com.alibaba.fastjson.JSONObject JSONObject = new com.alibaba.fastjson.JSONObject();
                JSONObject.put("res", "0");
                JSONObject.put("msg", "发送失败");
                callbackObject(shareImageToFriendJSCallback, JSONObject);
            }

            // Clears the static message set in sendBitmapToFriend so that a later forward does not
            // pick up the old image.
            TransmitMessageActivity.setTransmitMessage(null);
        }
    }

    private void resultData(int res, String result, String errorMessage) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("res", res);
        if (!TextUtils.isEmpty(result)) {
            json.put("data", result);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            json.put("errorMessage", errorMessage);
        }
        shareImageToFriendJSCallback.invoke(json.toString());
    }


    /**
     * All three keys are always present, with empty strings for parts that do not apply. Example:
     * getMsg(0, "", "timeout") gives {"res":0,"ssoToken":"","msg":"timeout"}.
     */
    private Object getMsg(int res, String ssoToken, String msg) {
        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
        obj.put("res", res);
        obj.put("ssoToken", ssoToken);
        obj.put("msg", msg);
        return obj;
    }

    /**
     * Ignores a null callback, and replaces a null result with the string "back is null!" so the
     * page never receives null.
     */
    private void callbackObject(JSCallback JSCallback, Object result) {
        if (JSCallback != null) {
            JSCallback.invoke(result == null ? "back is null!" : result);
        }
    }

    private boolean openCloseNotification(int i) {
        return true;
    }

    /**
     * 截屏功能
     */
    @JSMethod(uiThread = true)
    public void capture(String params, JSCallback JSCallback) {
        // Follows the same pattern as shareImageToFriend. With permission already held, the screen
        // is captured synchronously and the answer is sent in the same call; otherwise
        // onRequestPermissionsResult finishes it.
        captureParam = params;
        captureJSCallback = JSCallback;
        //android6.0以上系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), PermissionManager.STORAGE_PERMISSIONS)) {
                callbackObject(JSCallback, CaptureUtil.captureToSdCard((Activity) mWXSDKInstance.getContext(), params));
            } else {
                PermissionManager.getInstance().requestDevicesPermissions((Activity) mWXSDKInstance.getContext(),
                        "截屏需要获取存储卡权限",
                        PermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_CAPTURE_SDCARD_PERMISSION);
            }
        }
        //android6.0以下系统
        else {
            callbackObject(JSCallback, CaptureUtil.captureToSdCard((Activity) mWXSDKInstance.getContext(), params));
        }

    }

    //刷新token
    @JSMethod(uiThread = true)
    public void refreshTokenToTheFrontEnd(String params, final JSCallback callback) {
        // The page sends the access token it last used. Parse failures are swallowed without any
        // answer.
        try {
            com.alibaba.fastjson.JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(params);
            final String oldToken = JSONObject.getString("accessToken");  //老的token
            String token = UserHelper.getToken();
            // A stored token that differs from the page's old token means it was already
            // refreshed, so it is returned without a network call. Example: page sends "t1" while
            // "t2" is stored, and the page gets "t2". A null old token skips this check and always
            // refreshes.
            if (token != null && oldToken != null && !oldToken.equals(token)) {
                if (callback != null) {
                    callback.invoke(token);
                }
                return;
            }

            // The refresh runs on YCThreadManager's worker thread. It counts as successful only if
            // autoRefreshAccessToken returns true and the stored token is then non-null and
            // different from the old one.
            YCThreadManager.getInstance().execute(new YCRunnable() {
                @Override
                public void run() {
                    //刷新AccessToken
                    boolean success = RefreshTokenManager.autoRefreshAccessToken();
                    String token = UserHelper.getToken();
                    // On any other outcome the login teardown is posted back to the UI thread,
                    // because it starts an activity and shows a Toast. It is skipped when the
                    // instance or an Activity context is gone.
                    if (success && null != token && !token.equals(oldToken)) {
                        if (callback != null) {
                            callback.invoke(token);
                        }
                    } else {
                        //需要重新登录
                        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                            ((Activity) mWXSDKInstance.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //退出TIM账号 清除数据
                                    IMLoginHelper.logoutAppIMCleanCache();
                                    IMLoginHelper.toLoginPage("Weex刷新token失败", mWXSDKInstance.getContext());
                                    Toast.makeText(mWXSDKInstance.getContext(), "请重新登录", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Declared without uiThread, unlike most methods here. A JSON parse error leaves url null, so
     * handleWeexCall returns without answering.
     */
    @JSMethod
    public void toIPCMonitor(String params, JSCallback JSCallback) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        String url = null;
        String streamType = "";
        String isClipboard = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(params);
            url = jsonObject.getString("url");
            streamType = jsonObject.getString("streamType");
            isClipboard = jsonObject.getString("isClipboard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handleWeexCall(url, streamType, isClipboard, JSCallback, params);
    }

    /**
     * 打开视频播放组件页
     */
    private void handleWeexCall(String url, String streamType, String isClipboard, JSCallback JSCallback, String jsParams) {
        // Returns silently without an instance, a context or a URL. The player route is checked
        // with YCRouterUtil first, so a build without the player component answers code 1 instead
        // of navigating.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null || TextUtils.isEmpty(url)) {
            return;
        }
        //是否可以识别关联服务组件
        if (YCRouterUtil.existARouterTarget(mWXSDKInstance.getContext(), "/pili/piliPlayer")) {
            if (JSCallback != null) {
                if (weexCallbackList == null) {
                    weexCallbackList = new SparseArray<>();
                }
                // The callback is stored before the receiver is registered and the player opened,
                // so the first status broadcast already finds it.
                weexCallbackList.put(SPARSE_KEY_VIDEO_PLAYER, JSCallback);
            }

            // The three actions the player broadcasts through LocalBroadcastManager. The receiver
            // stays registered until a close broadcast arrives.
            IntentFilter filter = new IntentFilter();
            filter.addAction("VIDEO_PLAYER_PLAY_SUCCESS");
            filter.addAction("VIDEO_PLAYER_PLAY_ERROR");
            filter.addAction("VIDEO_PLAYER_CLOSE");
            LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).registerReceiver(playerStatusReceiver, filter);

            // Live is the default (1); only streamType "history" switches to on-demand (0).
            int liveStreaming = 1;
            if (!TextUtils.isEmpty(streamType) && streamType.equals("history")) {
                liveStreaming = 0;
            }

            // isClipboard becomes true only for the string "1". The whole original params string
            // is passed as jsonParams, so the player can hand it back when sharing.
            ARouter.getInstance().build("/pili/piliPlayer")
                    .withString("videoPath", url)  //播放地址
                    .withInt("liveStreaming", liveStreaming) //是否是在线视频（直播或者点播）: 点播（0），直播(1)
                    .withBoolean("disable-log", true) //是否日志关闭：true 或者false
                    .withBoolean("isClipboard", "1".equals(isClipboard)) //1 表示复制视频链接  0 表示不复制
                    .withString("jsonParams", jsParams)         //分享回来需要的参数
                    .navigation();

        } else {
            if (JSCallback != null) {
                JSONObject json = new JSONObject();
                json.put("code", 1);
                json.put("msg", "播放失败，无法找到视频组件页");
                JSCallback.invoke(json);
            }
        }
    }

    /**
     * 广播，判断播放器
     */
    private BroadcastReceiver playerStatusReceiver = new BroadcastReceiver() {
        // Reports player status to the stored callback. Play success and play error keep the
        // callback alive for further events, and close answers once, unregisters the receiver and
        // drops the callback.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            JSCallback jsCallback = null;
            if (weexCallbackList != null) {
                jsCallback = weexCallbackList.get(SPARSE_KEY_VIDEO_PLAYER);
            }
            // With no callback stored there is nobody to answer, but a close broadcast still
            // unregisters the receiver so it does not outlive the player.
            if (jsCallback == null) {
                if ("VIDEO_PLAYER_CLOSE".equals(action)) {
                    LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(playerStatusReceiver);
                }
                return;
            }
            String msg;
            // Example reply for play success: {"code":0,"msg":"成功播放实时视频","data":{"play":"1"}}. Any
            // action not matched below returns without a reply.
            boolean isKeepCallBack = true; //是否保持回调
            JSONObject jsonObject = new JSONObject();
            if ("VIDEO_PLAYER_PLAY_SUCCESS".equals(action)) {
                msg = "成功播放实时视频";
                jsonObject.put("play", "1");
            } else if ("VIDEO_PLAYER_PLAY_ERROR".equals(action)) {
                msg = "实时视频播放失败";
                jsonObject.put("play", "0");
            } else if ("VIDEO_PLAYER_CLOSE".equals(action)) {
                msg = "成功关闭实时视频";
                jsonObject.put("close", "1");
                isKeepCallBack = false;
                // Unregistering and removing the callback on close means broadcasts arriving after
                // it are ignored until the next toIPCMonitor call.
                LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(playerStatusReceiver);
                weexCallbackList.remove(SPARSE_KEY_VIDEO_PLAYER);
            } else {
                return;
            }
            JSONObject callBackObj = new JSONObject();
            callBackObj.put("code", 0);
            callBackObj.put("msg", msg);
            callBackObj.put("data", jsonObject);
            // invokeAndKeepAlive lets the same JS callback receive several play events. The final
            // close uses invoke, which ends the callback.
            if (isKeepCallBack) { //为true保持回调，用于连续监听
                jsCallback.invokeAndKeepAlive(callBackObj);
            } else {
                jsCallback.invoke(callBackObj);
            }
        }
    };


    /**
     * 获取设备id
     */
    @JSMethod
    public void getDeviceId(JSCallback JSCallback) {
        // A null callback or a missing context returns without an answer. Otherwise the reply is
        // code 0 with data.deviceId taken from Utils.getCustomDevicesId.
        if (JSCallback == null) {
            return;
        }
        if (mWXSDKInstance.getContext() == null) {
            return;
        }
        String deviceId = Utils.getCustomDevicesId(mWXSDKInstance.getContext());
        com.alibaba.fastjson.JSONObject dataJson = new com.alibaba.fastjson.JSONObject();
        dataJson.put("deviceId", deviceId);

        com.alibaba.fastjson.JSONObject callbackJson = new com.alibaba.fastjson.JSONObject();
        callbackJson.put("code", 0);
        callbackJson.put("msg", "成功");
        callbackJson.put("data", dataJson);

        JSCallback.invoke(callbackJson);
    }

    /**
     * 调用原生引导页
     */
    @JSMethod(uiThread = true)
    public void openGuidePage(JSCallback JSCallback) {
        // A null callback returns at once; a missing context answers code 1 as if no guide pages
        // existed.
        if (JSCallback == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (mWXSDKInstance.getContext() == null) {
            json.put("code", 1);
            json.put("msg", "没有引导页");
            JSCallback.invoke(json);
            return;
        }

        int length = 0;
        try {
            // Counts the entries of R.array.guide_page. A lookup failure leaves length at 0, which
            // falls into the "no guide page" answer below.
            TypedArray guideArr = mWXSDKInstance.getContext().getResources().obtainTypedArray(R.array.guide_page);
            length = guideArr.length();
            guideArr.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (length < 1) {
            json.put("code", 1);
            json.put("msg", "没有引导页");
            JSCallback.invoke(json);
            return;
        }

        final Intent intent = new Intent(mWXSDKInstance.getContext(), GuideActivity.class);

        intent.putExtra("KEY_GUIDE_SOURCE_LAUNCHER", false);
        // An Activity context starts the guide directly. Otherwise the foreground activity tracked
        // by Foreground is used when it is still alive.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            mWXSDKInstance.getContext().startActivity(intent);
        } else {
            if (Foreground.get().getCurrentActivity() != null && Foreground.get().getCurrentActivity().get() != null) {
                ((Activity) Foreground.get().getCurrentActivity().get()).startActivity(intent);
            } else {
                // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK
                // on Android.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mWXSDKInstance.getContext().startActivity(intent);
            }
        }
        json.put("code", 0);
        json.put("msg", "已打开引导页");
        JSCallback.invoke(json);
    }


    @JSMethod(uiThread = true)
    public void customizeChannels(String params, JSCallback JSCallback) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // The isRegistered guard is needed because EventBus rejects registering the same
        // subscriber twice, and this method can be called again before the label screen closes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        customizeChannelsJsCallback = JSCallback;
        // Both branches start LabelActivity with the raw params as "labelData"; only the
        // non-Activity case adds FLAG_ACTIVITY_NEW_TASK.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(WeexApplication.getContext(), LabelActivity.class);
            intent.putExtra("labelData", params);
            mWXSDKInstance.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(WeexApplication.getContext(), LabelActivity.class);
            intent.putExtra("labelData", params);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * Runs on the main thread for every YCEvent posted while the module is registered, including
     * those this module posts itself. Actions other than the two below fall through untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabelActivityEventReceiver(YCEvent event) {
        if (event == null) {
            return;
        }
        // An edit result is forwarded from the "EDIT_LABEL_MENU" extra. Closing the label screen
        // unregisters the module, so later edits are not delivered until customizeChannels
        // registers it again.
        switch (event.actionType) {
            case YCEvent.ACTION_EDIT_LABEL_MENU_BACK: //编辑更新
                Map<String, String> params = event.getExtra();
                if (params != null) {
                    callbackEditLabel(params.get("EDIT_LABEL_MENU"));
                }
                break;
            case YCEvent.ACTION_LABEL_CLOSE: //关闭
                EventBus.getDefault().unregister(this);
                break;
        }
    }

    /**
     * 将原生端的编辑结果回调给前端
     */
    private void callbackEditLabel(String params) {
        // Empty or invalid JSON is dropped, with only a stack trace for invalid JSON. The callback
        // is kept alive so each edit made while the screen is open reaches the page.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        com.alibaba.fastjson.JSONObject json;
        try {
            json = JSON.parseObject(params);
            customizeChannelsJsCallback.invokeAndKeepAlive(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取是否同意采集隐私协议相关数据
     */
    @JSMethod(uiThread = true)
    public void getAgreePrivacyAgreementInfo(JSCallback JSCallback) {
        // Agreement counts as given when the privacy-policy and service-agreement versions are
        // both stored. The protection-rules version is included in data even when empty, while
        // savePrivacyAgreement requires all three.
        String privacyVersion = UserHelper.getPrivacyPolicy();
        String protocolVersion = UserHelper.getServiceAgreement();
        String protectionRules = UserHelper.getProtectionRules();
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        //如果存在
        if (!TextUtils.isEmpty(privacyVersion) && !TextUtils.isEmpty(protocolVersion)) {
            com.alibaba.fastjson.JSONObject dataJson = new com.alibaba.fastjson.JSONObject();
            dataJson.put("privacyPolicyVersion", privacyVersion);
            dataJson.put("serviceAgreementVersion", protocolVersion);
            dataJson.put("protectionRulesVersion", protectionRules);
            json.put("code", 0);
            json.put("msg", "已同意隐私政策和用户协议");
            json.put("data", dataJson);
        } else {
            json.put("code", 1);
            json.put("msg", "未同意隐私政策和用户协议");
        }
        if (JSCallback != null) {
            JSCallback.invoke(json);
        }
    }

    /**
     * 清除隐私协议（无操作）
     */
    @JSMethod(uiThread = true)
    public void clearPrivacyAgreement() {
    }

    /**
     * 保存隐私政策关键数据
     */
    @JSMethod(uiThread = true)
    public void savePrivacyAgreement(String params, JSCallback JSCallback) {
        //初始化友盟配置
        YCUMengConfig.init(mWXSDKInstance.getContext());
        // YCUMengConfig.init runs before the params are checked, so it runs even when saving then
        // fails. Nothing is saved unless all three versions are non-empty. Example: missing
        // protectionRulesVersion answers code 1, "保存失败".
        boolean isFail = true;
        try {
            if (!TextUtils.isEmpty(params)) {
                com.alibaba.fastjson.JSONObject privacyJson = JSON.parseObject(params);
                String privacyVersion = privacyJson.getString("privacyPolicyVersion");
                String protocolVersion = privacyJson.getString("serviceAgreementVersion");
                String protectionRules = privacyJson.getString("protectionRulesVersion");
                if (!TextUtils.isEmpty(privacyVersion)
                        && !TextUtils.isEmpty(protocolVersion)
                        && !TextUtils.isEmpty(protectionRules)) {
                    UserHelper.savePrivacyPolicy(privacyVersion);
                    UserHelper.saveServiceAgreement(protocolVersion);
                    UserHelper.saveProtectionRules(protectionRules);
                    isFail = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("code", isFail ? 1 : 0);
        json.put("msg", isFail ? "保存失败" : "保存成功");
        if (JSCallback != null) {
            JSCallback.invoke(json);
        }
    }

    /**
     * 获取本地隐私政策和用户协议信息
     */
    @JSMethod(uiThread = true)
    public void getLocalPrivacyAgreementInfo(JSCallback JSCallback) {
        // A null callback or context returns without an answer. Otherwise code 1 means
        // PrivacyAgreementHelper found no local agreement, and code 0 carries both texts and both
        // URLs.
        if (JSCallback == null) {
            return;
        }
        if (mWXSDKInstance.getContext() == null) {
            return;
        }
        PrivacyAgreementModule agreementModule = PrivacyAgreementHelper.getLocalPrivacyAgreement(mWXSDKInstance.getContext());
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (agreementModule == null) {
            json.put("code", 1);
            json.put("msg", "未获取到本地隐私政策和用户协议");
        } else {
            com.alibaba.fastjson.JSONObject dataJson = new com.alibaba.fastjson.JSONObject();
            dataJson.put("privacyPolicy", agreementModule.getPrivacyPolicy());
            dataJson.put("serviceAgreement", agreementModule.getServiceAgreement());
            dataJson.put("privacyPolicyUrl", agreementModule.getPrivacyPolicyUrl());
            dataJson.put("serviceAgreementUrl", agreementModule.getServiceAgreementUrl());
            json.put("code", 0);
            json.put("msg", "已获取到本地隐私政策和用户协议");
            json.put("data", dataJson);
        }
        JSCallback.invoke(json);
    }

    /**
     * 退出应用
     */
    @JSMethod(uiThread = true)
    public void quitYCApp() {
        // Finishes every activity tracked by ActivityUtil; a null context makes the call a no-op.
        if (mWXSDKInstance.getContext() == null) {
            return;
        }
        ActivityUtil.finishAll();
    }

    /**
     * 获取园区部署信息
     */
    @JSMethod(uiThread = true)
    public void getParkDeployInfo(JSCallback JSCallback) {
        // The reply always has code 1 and an empty msg. The data carries the stored red-indicator
        // state and "1" or "0" for whether the version-update reminder is shown.
        if (JSCallback == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("code", 1);
        json.put("msg", "");
        com.alibaba.fastjson.JSONObject dataJson = new com.alibaba.fastjson.JSONObject();
        dataJson.put("redIndicateStatus", UserHelper.getPreferenceSettingRemindShowState());
        dataJson.put("editionStatusIconRedShow", UserHelper.isShowVersionUpdateRemind() ? "1" : "0");
        json.put("data", dataJson);
        Logger.t(TAG).d("getParkDeployInfo json:" + json.toJSONString());
        JSCallback.invoke(json);
    }

    /**
     * 设置园区部署信息
     */
    @JSMethod(uiThread = true)
    public void setParkDeployInfo(String params) {
        // Empty params and a JSON null are logged and ignored, and parse errors are logged under
        // TAG.
        if (TextUtils.isEmpty(params)) {
            Logger.t(TAG).d("setParkDeployInfo params is null");
            return;
        }
        Logger.t(TAG).d("setParkDeployInfo params:" + params);
        try {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(params);
            if (json == null) {
                Logger.t(TAG).d("setParkDeployInfo paramsJson is null");
                return;
            }
            String redIndicateStatus = json.getString("redIndicateStatus");
            // Any present redIndicateStatus is stored, including an empty string; only an absent
            // key leaves it unchanged.
            if(redIndicateStatus != null){
                UserHelper.setPreferenceSettingRemind(redIndicateStatus);
            }
            String editionStatusIconRedShow = json.getString("editionStatusIconRedShow");
            // Only "0" marks the new version as read; any other value leaves the reminder state as
            // it is.
            if ("0".equals(editionStatusIconRedShow)) {
                UserHelper.setNewVersionAlreadyRead();
            }
        } catch (Exception e) {
            Logger.t(TAG).e(e, "call setParkDeployInfo failed.");
        }
    }

    /**
     * 设置是否禁止截屏
     * isBanScreenshot  0-否   1-是
     */
    @JSMethod(uiThread = true)
    public void setScreenShotAction(String params, JSCallback jsCallback) {
        // Empty params return without answering. "1" sets FLAG_SECURE on the window, which Android
        // uses to block screenshots of it; any other value, or a missing one, clears the flag.
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject JSONObject = com.alibaba.fastjson.JSON.parseObject(params);
                String isBanScreenshot = JSONObject.getString("isBanScreenshot");
                if (!TextUtils.isEmpty(isBanScreenshot) && isBanScreenshot.equals("1")) {
                    // The window is reachable only through an Activity, so any other context
                    // answers failure without changing anything.
                    if (mWXSDKInstance.getContext() instanceof Activity) {
                        // 禁止截屏
                        ((Activity) mWXSDKInstance.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                        WeexCallbackUtil.callbackObject(jsCallback, WeexCallbackUtil.getCallbackData(true, "请求成功", new JSONObject()));
                    } else {
                        WeexCallbackUtil.callbackObject(jsCallback, WeexCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
                    }
                } else {
                    if (mWXSDKInstance.getContext() instanceof Activity) {
                        // 解除禁止截屏
                        ((Activity) mWXSDKInstance.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        WeexCallbackUtil.callbackObject(jsCallback, WeexCallbackUtil.getCallbackData(true, "请求成功", new JSONObject()));
                    } else {
                        WeexCallbackUtil.callbackObject(jsCallback, WeexCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
                    }
                }
            }
        } catch (Exception e) {
            WeexCallbackUtil.callbackObject(jsCallback, WeexCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
            e.printStackTrace();
        }

    }

    /**
     * 发送邮件
     * {"mailAddress": "", "subject": "", "content" : ""}
     * <p>
     * mailAddress   必传   String   邮箱地址
     * subject       可选   String   邮件主题
     * content       可选   String   邮件内容
     */
    @JSMethod(uiThread = true)
    public void sendToEmail(String params, JSCallback jsCallback) {
        // Builds an ACTION_SENDTO intent with a mailto URI for the given address, plus the subject
        // and body as extras.
        JSONObject resultJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject paramsJson = JSONObject.parseObject(params);
                    String toAddress = paramsJson.getString("mailAddress");
                    String subject = paramsJson.getString("subject");
                    String content = paramsJson.getString("content");

                    // Set to "1" before the address check, so an empty address answers "参数错误"
                    // while still reporting that a mail app exists.
                    resultJson.put(KEY_IS_EXIST_MAIL_APP, "1");
                    if (!TextUtils.isEmpty(toAddress)) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:" + toAddress)); // 只有邮件客户端才会处理
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, content); // 正文
                        mWXSDKInstance.getContext().startActivity(intent);
                        WeexCallbackUtil.callbackObject(jsCallback, WeexCallbackUtil.getCallbackData(true, "请求成功", resultJson));
                    } else {
                        WeexCallbackUtil.callbackObject(jsCallback, WeexCallbackUtil.getCallbackData(false, "参数错误", resultJson));
                    }
                } catch (ActivityNotFoundException e) {
                    // Thrown by startActivity when no installed app handles mailto. This is the
                    // only case that reports isExistMailApp "0", as failure data.
                    e.printStackTrace();
                    resultJson.put(KEY_IS_EXIST_MAIL_APP, "0");
                    WeexCallbackUtil.callbackObject(jsCallback, WeexCallbackUtil.getCallbackData(false, "请求失败", resultJson));
                }
            } else {
                // Empty params answer failure with isExistMailApp "1", the same shape as the outer
                // catch below.
                resultJson.put(KEY_IS_EXIST_MAIL_APP, "1");
                WeexCallbackUtil.callbackObject(jsCallback, WeexCallbackUtil.getCallbackData(false, "请求失败", resultJson));
            }

        } catch (Exception e) {
            resultJson.put(KEY_IS_EXIST_MAIL_APP, "1");
            WeexCallbackUtil.callbackObject(jsCallback, WeexCallbackUtil.getCallbackData(false, "请求失败", resultJson));
            e.printStackTrace();
        }

    }

    /**
     * 第三方分享
     */
    @JSMethod(uiThread = true)
    public void gotoShareTarget(String params, JSCallback callback) {
        // linkUrl and shareType are both required; missing either one, empty params or a parse
        // error answers failure with empty data.
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(params);
                String imageUrl = JSONObject.getString("imageUrl");
                String linkUrl = JSONObject.getString("linkUrl");
                String contentText = JSONObject.getString("contentText");
                String shareType = JSONObject.getString("shareType");
                String serviceType = JSONObject.getString("serviceType");
                if (TextUtils.isEmpty(linkUrl) || TextUtils.isEmpty(shareType)) {
                    WeexCallbackUtil.callbackObject(callback, WeexCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
                } else {
                    if (!TextUtils.isEmpty(linkUrl)) {
                        // The success answer is sent first, and ShareTargetUtil is then given only
                        // the context, share type and link URL.
                        WeexCallbackUtil.callbackObject(callback, WeexCallbackUtil.getCallbackData(true, "请求成功", new JSONObject()));
                        ShareTargetUtil.gotoShareTarget(mWXSDKInstance.getContext(), shareType, linkUrl);
                    } else {
                        WeexCallbackUtil.callbackObject(callback, WeexCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
                    }
                }
            } else {
                WeexCallbackUtil.callbackObject(callback, WeexCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
            }
        } catch (Exception e) {
            WeexCallbackUtil.callbackObject(callback, WeexCallbackUtil.getCallbackData(false, "请求失败", new JSONObject()));
            e.printStackTrace();
        }
    }

}
