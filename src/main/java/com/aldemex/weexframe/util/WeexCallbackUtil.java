package com.aldemex.weexframe.util;

import com.alibaba.fastjson.JSONObject;

import org.apache.weex.bridge.JSCallback;

/**
 * Weex 模块的回调数据：{code: "0" 成功 / "-1" 失败, msg, data}
 */
public class WeexCallbackUtil {

    public static JSONObject getCallbackData(boolean isSuccess, String msg, JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", isSuccess ? "0" : "-1");
        jsonObject.put("msg", msg == null ? "" : msg);
        jsonObject.put("data", data);
        return jsonObject;
    }

    public static void callbackObject(JSCallback jsCallback, Object back) {
        if (jsCallback != null) {
            jsCallback.invoke(back);
        }
    }
}
