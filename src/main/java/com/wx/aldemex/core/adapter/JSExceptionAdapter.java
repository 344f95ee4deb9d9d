/*
 * Logs each non-null Weex JS exception at error level under the WeexJSException tag, using its
 * toString text; null reports are ignored.
 */
package com.wx.aldemex.core.adapter;

import com.orhanobut.logger.Logger;

import org.apache.weex.adapter.IWXJSExceptionAdapter;
import org.apache.weex.common.WXJSExceptionInfo;

/**
 * Weex 页面 JS 异常：写入日志
 */
public class JSExceptionAdapter implements IWXJSExceptionAdapter {

    @Override
    public void onJSException(WXJSExceptionInfo exception) {
        if (exception != null) {
            Logger.t("WeexJSException").e(exception.toString());
        }
    }
}
