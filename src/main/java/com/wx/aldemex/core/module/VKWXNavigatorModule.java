/*
 * A Weex navigator module. push reads a JSON {url} and opens it as a new Weex page through
 * WeexCoreManager, and pop finishes the hosting activity. Both answer the optional callback with
 * WX_SUCCESS or WX_FAILED.
 */
package com.wx.aldemex.core.module;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wx.aldemex.core.WeexCoreManager;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * Weex 的 navigator：push 打开新的 Weex 页面（{url}），pop 关闭当前页面
 */
public class VKWXNavigatorModule extends WXModule {

    private static final String MSG_SUCCESS = "WX_SUCCESS";
    private static final String MSG_FAILED = "WX_FAILED";

    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        String url = null;
        try {
            JSONObject object = JSON.parseObject(param);
            url = object == null ? null : object.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bad JSON, a missing or empty url, or an instance without a context all report WX_FAILED
        // without navigating.
        if (TextUtils.isEmpty(url) || mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            answer(callback, MSG_FAILED);
            return;
        }
        // An Activity context goes to startWeex with false as its third argument; any other
        // context goes through startWeexFromContext.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            WeexCoreManager.startWeex((Activity) mWXSDKInstance.getContext(), url, false);
        } else {
            WeexCoreManager.startWeexFromContext(mWXSDKInstance.getContext(), url);
        }
        answer(callback, MSG_SUCCESS);
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        // pop does not read its param; without an Activity context it answers WX_FAILED.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            ((Activity) mWXSDKInstance.getContext()).finish();
            answer(callback, MSG_SUCCESS);
        } else {
            answer(callback, MSG_FAILED);
        }
    }

    /**
     * A null callback is allowed, and the result is then dropped.
     */
    private void answer(JSCallback callback, String result) {
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
