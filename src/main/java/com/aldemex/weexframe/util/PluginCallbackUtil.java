package com.aldemex.weexframe.util;

import org.apache.weex.bridge.JSCallback;

/**
 * 插件模块回调：回调为空时不回调
 */
public class PluginCallbackUtil {

    public static void callbackObject(JSCallback jsCallback, Object back) {
        if (jsCallback != null) {
            jsCallback.invoke(back);
        }
    }
}
