/*
 * Hands plugin results to a Weex JS callback, replacing a null result with a failure reply.
 */
package com.aldemex.weexframe.util;

import org.apache.weex.bridge.JSCallback;

/**
 * 插件回调：数据原样交给页面，空数据时回 {code "-1", msg, data}
 */
public class PluginCallbackUtil {

    public static void callbackObject(JSCallback jsCallback, Object data) {
        if (jsCallback == null) {
            return;
        }
        // Unlike WeexCallbackUtil.callbackObject, which passes null through, a null result becomes
        // {code "-1", msg "请求失败", data null}.
        jsCallback.invoke(data != null ? data : WeexCallbackUtil.getCallbackData(false, "请求失败", null));
    }
}
