/*
 * Stand-in for com.jaeger.library.StatusBarUtil (Jaeger's StatusBarUtil, not served in a
 * support-library version): the members the project calls, colouring the status bar of the
 * Activity's window (API 21+; older systems keep their status bar).
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Solid colour darkened by statusBarAlpha (0 = the colour itself, 255 = black).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = window(activity);
        if (window == null) {
            return;
        }
        float a = 1 - statusBarAlpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                (int) (Color.blue(color) * a + 0.5)));
    }

    public static void setColorNoTranslucent(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    /**
     * Content drawn under a transparent status bar.
     */
    public static void setTransparent(Activity activity) {
        setTranslucent(activity, 0);
    }

    /**
     * Content drawn under a black status bar of the given alpha.
     */
    public static void setTranslucent(Activity activity, int statusBarAlpha) {
        Window window = window(activity);
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
    }

    /**
     * Dark status bar icons, for light backgrounds (API 23+).
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static Window window(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }
}
