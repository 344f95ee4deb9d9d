/*
 * Static helpers that set or clear the keep-screen-on flag on an activity's window, ignoring a
 * null activity. The flag stays until cleared, so each keepScreenLight call needs a matching
 * stopScreenLight.
 */
package com.aldemex.vhome.link.other;

import android.app.Activity;
import android.view.WindowManager;

public class VHomeLinkVisualUtils {

    public static void keepScreenLight(Activity activity) {
        if (activity == null) {
            return;
        }
        // 保持屏幕常亮
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void stopScreenLight(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
