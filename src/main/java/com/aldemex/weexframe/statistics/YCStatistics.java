/*
 * Records app statistics events as debug log lines only; openApp is a fixed event id with an empty
 * value, so it logs "openApp " with a trailing space.
 */
package com.aldemex.weexframe.statistics;

import android.util.Log;

/**
 * 应用统计（打开应用、切换园区等）。不接入统计服务，只写入日志。
 */
public class YCStatistics {
    private static final String TAG = "YCStatistics";

    public static void openApp() {
        event("openApp", "");
    }

    public static void event(String eventId, String value) {
        Log.d(TAG, eventId + " " + value);
    }
}
