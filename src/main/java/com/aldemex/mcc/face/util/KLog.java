/*
 * Thin wrapper that sends error messages to Android's Log.e under the given tag.
 */
package com.aldemex.mcc.face.util;

import android.util.Log;

public class KLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
