package com.aldemex.weexframe.util;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.widget.X5WebView;

/**
 * 网页（ycapp 桥）的回调：在主线程调用网页的 JS 方法 jsMethodName('数据')
 */
public class JsCallbackUtil {

    /**
     * 回调数据：{code: "0" 成功 / "-1" 失败, msg, data}
     */
    public static JSONObject getCallbackData(boolean isSuccess, String msg, JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", isSuccess ? "0" : "-1");
        jsonObject.put("msg", msg == null ? "" : msg);
        jsonObject.put("data", data);
        return jsonObject;
    }

    /**
     * 失败的回调数据
     */
    public static JSONObject error(String msg) {
        return getCallbackData(false, msg, new JSONObject());
    }

    public static void invokeJSCallback(Activity activity, final X5WebView webView, final String jsMethodName, JSONObject data) {
        if (activity == null || webView == null || jsMethodName == null || data == null) {
            return;
        }
        final String params = data.toJSONString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 转义后放入 JS 单引号字符串
                String value = params.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                webView.loadUrl("javascript:" + jsMethodName + "('" + value + "')");
            }
        });
    }
}
