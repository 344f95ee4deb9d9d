/*
 * Network calls for service data, shared through one eagerly created instance. The two list
 * methods post the park id and turn the reply into ThirdServiceListener callbacks. The other
 * methods post a JSON string built by the caller and hand the reply straight to the caller's
 * HttpCallback.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.content.Context;

import com.bellelia.constants.URLConstants;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceapp.listener.ThirdServiceListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务相关请求：首页推荐/我的服务，以及给服务页面用的授权接口
 */
public class ServiceBiz {
    /**
     * Created when the class loads; the class holds no other fields, so every caller shares this
     * one object.
     */
    private static final ServiceBiz INSTANCE = new ServiceBiz();

    public static ServiceBiz getInstance() {
        return INSTANCE;
    }

    /** 首页推荐服务 */
    public void getRecommendServiceList(Context context, String userName, String parkId, ThirdServiceListener listener) {
        // Same request as getUserServiceList, sent to the recommend-list URL.
        requestServiceList(context, URLConstants.GET_RECOMMEND_SERVICE_LIST_URL, parkId, listener);
    }

    /** 用户添加的服务 */
    public void getUserServiceList(Context context, String userName, String parkId, ThirdServiceListener listener) {
        requestServiceList(context, URLConstants.GET_USER_SERVICE_LIST_URL, parkId, listener);
    }

    /**
     * Posts {parkId} to url and parses the body as a list of ThirdServiceInfo. With a null
     * listener the response is dropped. A reply with a failing status becomes
     * onGetThirdServiceFail with the parsed code; a transport error becomes code -1 with the error
     * message.
     */
    private void requestServiceList(Context context, String url, String parkId, final ThirdServiceListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("parkId", parkId);
        HttpManager.RequestAsyncManager.requestPostMap(context, url, params, ThirdServiceInfo.class, new HttpManager.HttpCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(ResponseModel responseModel) {
                if (listener == null) {
                    return;
                }
                if (responseModel.isSuccess()) {
                    // The body may be null, so listeners must accept a null list, as
                    // MoreServiceActivity does.
                    listener.onGetThirdServiceSuccess((List<ThirdServiceInfo>) responseModel.getBody());
                } else {
                    listener.onGetThirdServiceFail(errorCode(responseModel), responseModel.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                if (listener != null) {
                    listener.onGetThirdServiceFail(-1, responseModel.getErrorMessage());
                }
            }
        });
    }

    /**
     * Reads the server error code as an int; a missing result, a null code or non-numeric text all
     * end in -1, e.g. "1002" gives 1002 and "E01" gives -1.
     */
    private static int errorCode(ResponseModel responseModel) {
        try {
            return Integer.parseInt(responseModel.getRes().getErrorCode());
        } catch (Exception e) {
            return -1;
        }
    }

    /** 用 SSO 信息换取用户信息（返回数据为字符串） */
    public void getUserInfoBySsoToken(Context context, String json, HttpManager.HttpCallback callback) {
        // Unlike the methods below, this one asks for the body as a String.
        HttpManager.RequestAsyncManager.requestPostString(context, URLConstants.getGetUserinfoBySsotokenUrl(), json, String.class, callback);
    }

    /** 获取用户授权码 */
    public void getUserAuthorizeCode(Context context, String json, HttpManager.HttpCallback callback) {
        // json is sent as the raw request body, with no response type given.
        HttpManager.RequestAsyncManager.requestPostString(context, URLConstants.getGetUserAuthorizeUrl(), json, null, callback);
    }

    /** 用授权码换取 access_token */
    public void getAccessToken(Context context, String json, HttpManager.HttpCallback callback) {
        HttpManager.RequestAsyncManager.requestPostString(context, URLConstants.getGetAccessTokenUrl(), json, null, callback);
    }

    /** 获取第三方用户信息 */
    public void getThirdUserInfo(Context context, String json, HttpManager.HttpCallback callback) {
        HttpManager.RequestAsyncManager.requestPostString(context, URLConstants.getGetThirdGetUserInfoUrl(), json, null, callback);
    }

    /** 刷新 access_token */
    public void refreshToken(Context context, String json, HttpManager.HttpCallback callback) {
        HttpManager.RequestAsyncManager.requestPostString(context, URLConstants.getRefreshTokenUrl(), json, null, callback);
    }

    /** 商管的用户信息 */
    public void getShopUserInfo(Context context, String json, HttpManager.HttpCallback callback) {
        HttpManager.RequestAsyncManager.requestPostString(context, URLConstants.GET_USERINFO_BY_SHOP_URL, json, null, callback);
    }
}
