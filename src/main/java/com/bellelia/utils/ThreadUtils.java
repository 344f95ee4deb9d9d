/*
 * Runs Runnables on the main thread's looper, at once or after a delay, through one shared
 * Handler.
 */
package com.bellelia.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到主线程执行
 */
public class ThreadUtils {
    /**
     * Bound to the main Looper when the class loads, so posting works from any calling thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void postMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postMainThreadDelay(Runnable runnable, long delayMillis) {
        // The delay counts from the time of the call; the runnable still runs on the main thread.
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
