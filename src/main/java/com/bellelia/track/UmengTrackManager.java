/*
 * Writes one debug log line per lifecycle or page event, naming an activity by its simple class
 * name or a page by the given string.
 */
package com.bellelia.track;

import android.content.Context;
import android.util.Log;

/**
 * 页面统计。只记录页面的进入与离开（写入日志），不接入友盟 SDK。
 */
public class UmengTrackManager {
    private static final String TAG = "UmengTrack";

    public static void onResume(Context context) {
        // The context must be non-null; its class name, not a title, identifies the screen.
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }
}
