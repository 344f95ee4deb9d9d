/*
 * Exposes mini-program helpers to Weex JS: shop user info fetched over the network, stored service
 * tokens, link sharing to WeChat or an IM forwarding screen, opening sub-services and mini-program
 * sharing. It also reports company registration status and park location. Most replies are built
 * by getCallbackData as {code:"0" or "-1", msg, data} and sent through callbackObject, which drops
 * the reply when the callback is null. getShopUserInfo instead forwards the server JSON, or an
 * object with ret "-1" on error. Several methods cast the instance context to Activity, so they
 * expect the Weex instance to be hosted in an Activity.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.mcc.widget.util.SubWidgetHelper;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.serviceapp.ServiceBiz;
import com.aldemex.weexframe.share.YCShareModule;
import com.aldemex.weexframe.share.YCShareUtils;
import com.aldemex.weexframe.util.CommonShareUtil;
import com.aldemex.weexframe.util.ParkLocationUtil;
import com.aldemex.weexframe.util.PluginCallbackUtil;
import com.aldemex.weexframe.util.ServiceAppUtil;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * Description：小程序原生插件
 */

public class YCMiniProgramModule extends WXModule {

    private static final String TAG = "YCMiniProgramModule";
    /**
     * These token keys are used both to read the stored token JSON and to name the reply fields,
     * so JS sees the same names.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_OPEN_ID = "openid";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";


    /**
     * The code is the string "0" or "-1", not a number. A null msg becomes "", so the msg key is
     * always present.
     */
    private JSONObject getCallbackData(boolean isSuccess, String msg, Object data){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", isSuccess ? "0" : "-1");
        if(msg == null){
            msg = "";
        }
        jsonObject.put("msg", msg);
        jsonObject.put("data", data);
        return jsonObject;
    }

    private void callbackObject(JSCallback jsCallback, Object back){
        if(jsCallback != null){
            jsCallback.invoke(back == null ? "back is null!" : back);
        }
    }

    /**
     * 获取商管的用户信息
     * @param param
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void getShopUserInfo(String param, final JSCallback jsCallback){
        // ServiceBiz performs the request; the reply reaches JS only from one of these two
        // callbacks.
        ServiceBiz.getInstance().getShopUserInfo(mWXSDKInstance.getContext(), param, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                try{
                    // If the response content cannot be parsed, the catch routes to onError, so JS
                    // gets the error shape instead of nothing.
                    JSONObject jsonObject = JSONObject.parseObject(responseModel.getResponseContent());
                    callbackObject(jsCallback, jsonObject);
                } catch (Exception e){
                    e.printStackTrace();
                    onError(responseModel);
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                JSONObject jsonObject = new JSONObject();
                // This error reply uses the key "ret", not "code" as getCallbackData does.
                jsonObject.put("ret", "-1");
                jsonObject.put("msg", "请求错误");
                callbackObject(jsCallback, jsonObject);
            }
        });
    }

    /**
     * 获取服务的token信息
     * @param param {"appkey":"..."}
     */
    @JSMethod(uiThread = true)
    public void getServiceTokenInfo(String param, JSCallback jsCallback){
        try {
            JSONObject jsonObject = JSONObject.parseObject(param);

            String appKey = jsonObject.getString("appkey");
            String userId = UserHelper.getUserId();

            // The token is looked up by the current user id together with the requested appkey.
            MccWidgetModel widgetModel = SubWidgetHelper.getWidgetByUserNameAndAppKey(mWXSDKInstance.getContext(), userId, appKey);
            if(widgetModel != null && !TextUtils.isEmpty(widgetModel.getToken())){

                // The stored token is itself a JSON string, and refresh_token is a nested object
                // whose "value" field holds the actual token.
                JSONObject tokenObj = JSONObject.parseObject(widgetModel.getToken());

                String accessToken = tokenObj.getString(KEY_ACCESS_TOKEN);
                String openId = tokenObj.getString(KEY_OPEN_ID);
                JSONObject refreshTokenObj = tokenObj.getJSONObject(KEY_REFRESH_TOKEN);
                String refreshToken = "";
                if(refreshTokenObj != null){
                    refreshToken = refreshTokenObj.getString("value");
                }

                // Success needs all three values non-empty. For example, access_token and openid
                // present but no refresh_token object leaves refreshToken as "", so the reply is a
                // failure with all three fields blanked.
                if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(refreshToken)){
                    JSONObject backObj = new JSONObject();
                    backObj.put(KEY_ACCESS_TOKEN, accessToken);
                    backObj.put(KEY_OPEN_ID, openId);
                    backObj.put(KEY_REFRESH_TOKEN, refreshToken);
                    callbackObject(jsCallback, getCallbackData(true, "请求成功", backObj));
                } else {
                    JSONObject backObj = new JSONObject();
                    backObj.put(KEY_ACCESS_TOKEN, "");
                    backObj.put(KEY_OPEN_ID, "");
                    backObj.put(KEY_REFRESH_TOKEN, "");
                    callbackObject(jsCallback, getCallbackData(false, "请求失败", backObj));
                }

            } else {
                // No widget found, or an empty stored token, gives the same failure reply as a
                // half-filled token.
                JSONObject backObj = new JSONObject();
                backObj.put(KEY_ACCESS_TOKEN, "");
                backObj.put(KEY_OPEN_ID, "");
                backObj.put(KEY_REFRESH_TOKEN, "");
                callbackObject(jsCallback, getCallbackData(false, "请求失败", backObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors, such as a null or malformed param, also end here, so every path sends
            // the same three keys.
            JSONObject backObj = new JSONObject();
            backObj.put(KEY_ACCESS_TOKEN, "");
            backObj.put(KEY_OPEN_ID, "");
            backObj.put(KEY_REFRESH_TOKEN, "");
            callbackObject(jsCallback, getCallbackData(false, "请求失败", backObj));
        }
    }

    /**
     * 链接分享（微信或转发到IM）
     * @param param
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void shareLink(String param, JSCallback jsCallback){
        // The share goes ahead only when both a callback and a context are present.
        if(jsCallback == null){
            return;
        }
        if(mWXSDKInstance.getContext() == null){
            return;
        }
        try{
            YCShareModule shareData = JSON.parseObject(param, YCShareModule.class);
            if(shareData == null) {
                return;
            }
            if(!TextUtils.isEmpty(shareData.getType())) {
                // Types "1" and "2" both go to WeChat, with the type passed through to
                // YCShareUtils. Type "3" forwards to IM. Any other or empty type does nothing.
                if("1".equals(shareData.getType()) || "2".equals(shareData.getType())){
                    //微信分享
                    YCShareUtils.share2WeChat(mWXSDKInstance.getContext(), shareData.getType(), shareData.getTitle(), shareData.getDesc(), shareData.getThumbPicUrl(), shareData.getWebPageUrl());

                } else if(shareData.getType().equals("3")){
                    //转发到IM
                    JSONObject shareObject = new JSONObject();
                    shareObject.put("imageUrl", shareData.getThumbPicUrl());
                    shareObject.put("contentText", shareData.getTitle());
                    shareObject.put("linkUrl", shareData.getWebPageUrl());
                    // Marks this as a link share; serviceShareToIm sends "service" instead, along
                    // with a serviceType.
                    shareObject.put("shareType", "active");
                    // The share data is handed to the activity as a serialized JSON string.
                    TransmitMessageActivity.navToTransmitMessageActivity((Activity)mWXSDKInstance.getContext(), shareObject.toString());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 服务分享到IM好友聊天
     * @param param
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void serviceShareToIm(String param, JSCallback jsCallback){
        try{
            // Parse failures, and a context that is not an Activity, are caught and logged; no
            // reply is sent to JS.
            JSONObject jsonObject = JSONObject.parseObject(param);
            String title = jsonObject.getString("title");
            jsonObject.getString("desc");
            String thumbPicUrl = jsonObject.getString("thumbPicUrl");
            String webPageUrl = jsonObject.getString("webPageUrl");
            String serviceType = jsonObject.getString("serviceType");

            JSONObject shareObject = new JSONObject();
            shareObject.put("imageUrl", thumbPicUrl);
            shareObject.put("contentText", title);
            shareObject.put("linkUrl", webPageUrl);
            shareObject.put("shareType", "service");
            shareObject.put("serviceType", serviceType);
            TransmitMessageActivity.navToTransmitMessageActivity((Activity)mWXSDKInstance.getContext(), shareObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打开小程序
     * @param jsonObjectStr
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void openMiniProgram(String jsonObjectStr, JSCallback jsCallback) {
        // The raw JSON string is passed through unparsed, and no reply is sent.
        ServiceAppUtil.openSubService(mWXSDKInstance.getContext(), jsonObjectStr);
    }

    /**
     * 小程序分享
     * @param jsonObjectStr
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void ycMiniProgramShare(final String jsonObjectStr, final JSCallback jsCallback) {
        // A new CommonShareUtil is created for each call, and it receives the raw JSON string.
        new CommonShareUtil().share((Activity) mWXSDKInstance.getContext(), jsonObjectStr);
    }

    /**
     * 获取创建企业状态
     */
    @JSMethod(uiThread = true)
    public void getRegistCompanyStatus(JSCallback jsCallback){
        try {
            String companyId = UserHelper.getCompanyId();

            // A non-empty company id gives "1", otherwise "0". Both are success replies; only an
            // exception produces code "-1" with empty data.
            if(!TextUtils.isEmpty(companyId)){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isRegistCompanyStatus", "1");
                callbackObject(jsCallback, getCallbackData(true, "获取成功", jsonObject));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isRegistCompanyStatus", "0");
                callbackObject(jsCallback, getCallbackData(true, "获取成功", jsonObject));
            }
        } catch (Exception e) {
            callbackObject(jsCallback, getCallbackData(false, "获取失败", new JSONObject()));
            e.printStackTrace();
        }
    }

    /**
     * 获取园区位置
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void getParkLocation(JSCallback jsCallback){
        // The location result is forwarded through PluginCallbackUtil rather than this class's
        // callbackObject.
        PluginCallbackUtil.callbackObject(jsCallback, ParkLocationUtil.getParkLocation());
    }
}
