/*
 * Reads screen height and status bar height in pixels from the context's resources.
 */
package com.aldemex.mcc.widget.util;

import android.content.Context;

/**
 * 设备屏幕信息
 */
public class DeviceUtil {

    /** 屏幕高度(px) */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 状态栏高度(px)，取系统的 status_bar_height */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so the height is then 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
