/*
 * Drops clicks that arrive within 500 ms of the last accepted click, across the whole process.
 */
package com.aldemex.mcc.widget.util;

import android.os.SystemClock;

/**
 * 防止快速重复点击：距上一次被接受的点击不足 500 毫秒时返回 true（这次点击应丢弃）。
 */
public class FastClickUtil {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    /**
     * Starting at -500 makes the first call accepted: at elapsedRealtime 0, 0 - (-500) = 500,
     * which is not under 500.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        // Only accepted clicks move the mark: clicks at 1000, 1300 and 1600 give accept, drop (300
        // ms), accept (600 ms after 1000).
        lastClickTime = now;
        return false;
    }
}
