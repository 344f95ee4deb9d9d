/*
 * A Weex module whose show method parses a JSON string and shows its message field as a toast on
 * the UI thread.
 */
package com.wx.aldemex.core.module;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

/**
 * Weex 的 toast：显示 {message}
 */
public class ToastModule extends WXModule {

    @JSMethod(uiThread = true)
    public void show(String param) {
        String message = null;
        // Malformed JSON is only printed, so message stays null and no toast is shown, the same as
        // for a missing or empty message or an instance without a context.
        try {
            JSONObject object = JSON.parseObject(param);
            message = object == null ? null : object.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(message) || mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        Toast.makeText(mWXSDKInstance.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
