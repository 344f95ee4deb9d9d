/*
 * Thin wrappers over android.util.Log for error and info messages.
 */
package com.aldemex.mcc.widget.util;

import android.util.Log;

/**
 * 日志工具
 */
public class KLog {

    public static void e(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
