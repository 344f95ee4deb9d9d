/*
 * Builds the JSON reply handed to web-page JavaScript and delivers it by loading a javascript: URL
 * in the given WebView. getCallbackData and error build a {code, msg, data} object, and
 * invokeJSCallback serializes it and calls the named page function on the UI thread.
 */
package com.aldemex.weexframe.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

/**
 * WebView JS 回调：在 UI 线程加载 javascript:name('json')，数据为 {code "0"/"-1", msg, data}
 */
public class JsCallbackUtil {

    /**
     * Returns quietly when there is no activity, no WebView or no function name, so no call
     * reaches the page; a null data object is sent as an empty object.
     */
    public static void invokeJSCallback(Activity activity, final WebView webView, final String jsMethodName, final JSONObject data) {
        if (activity == null || webView == null || TextUtils.isEmpty(jsMethodName)) {
            return;
        }
        // Serialized on the caller's thread; only the loadUrl call is posted to the UI thread
        // through the activity.
        final String params = data == null ? "{}" : data.toJSONString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Backslashes are escaped first so the backslashes added for quotes and line
                // breaks are not doubled; for example it's becomes it\'s inside the single-quoted
                // argument.
                webView.loadUrl("javascript:" + jsMethodName + "('" + params.replace("\\", "\\\\")
                        .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "')");
            }
        });
    }

    public static JSONObject getCallbackData(boolean success, String msg, Object data) {
        JSONObject jsonObject = new JSONObject();
        // The code is a string, "0" on success and "-1" on failure, and a null msg becomes an
        // empty string.
        jsonObject.put("code", success ? "0" : "-1");
        jsonObject.put("msg", msg == null ? "" : msg);
        jsonObject.put("data", data);
        return jsonObject;
    }

    public static JSONObject error(String msg) {
        // Failure replies carry an empty object as data rather than null.
        return getCallbackData(false, msg, new JSONObject());
    }
}
