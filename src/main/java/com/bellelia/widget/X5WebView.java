/*
 * WebView built on the com.tencent.smtt SDK. Both constructors enable JavaScript, DOM storage and
 * file access, plus wide-viewport overview layout.
 */
package com.bellelia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯 X5 内核的 WebView（X5 不可用时由 SDK 回退到系统 WebView），默认开启 JS、DOM 存储和自适应屏幕
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        // Chains to the two-argument constructor, so the settings are applied in one place.
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A wide viewport with overview mode lays the page out at its viewport width and zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
