/*
 * Logs the two start-up stages of statistics setup: preInit logs every time it is called, while
 * init logs once per process.
 */
package com.aldemex.weexframe.track;

import android.content.Context;
import android.util.Log;

/**
 * 友盟统计的初始化。不接入友盟 SDK：预初始化在启动时、正式初始化在同意隐私政策后，只记录到日志。
 */
public class YCUMengConfig {
    private static final String TAG = "YCUMeng";
    /**
     * Static, so it lives for the whole process; once true, every later init call returns at once.
     */
    private static boolean initialized;

    public static void preInit(Context context) {
        Log.d(TAG, "preInit " + context.getPackageName());
    }

    /**
     * Synchronized so two threads calling at the same moment still produce a single init log.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Log.d(TAG, "init " + context.getPackageName());
    }
}
