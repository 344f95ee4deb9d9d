/*
 * Sends results to Weex module JS callbacks and builds the {code, msg, data} reply object they
 * carry.
 */
package com.aldemex.weexframe.util;

import com.alibaba.fastjson.JSONObject;

import org.apache.weex.bridge.JSCallback;

/**
 * Weex 模块回调：数据为 {code "0"/"-1", msg, data}
 */
public class WeexCallbackUtil {

    public static void callbackObject(JSCallback jsCallback, Object data) {
        if (jsCallback != null) {
            // Passes data as it is, null included; only a null callback is skipped.
            jsCallback.invoke(data);
        }
    }

    /**
     * Same shape as JsCallbackUtil.getCallbackData: code "0" or "-1" as a string and msg never
     * null.
     */
    public static JSONObject getCallbackData(boolean success, String msg, Object data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", success ? "0" : "-1");
        jsonObject.put("msg", msg == null ? "" : msg);
        jsonObject.put("data", data);
        return jsonObject;
    }
}
