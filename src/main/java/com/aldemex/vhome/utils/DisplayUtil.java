/*
 * Static helpers that convert dp to pixels and style the status and navigation bars. The bar
 * helpers check the SDK version first, so older devices skip calls they lack.
 */
package com.aldemex.vhome.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 封装常用方法
 *
 * 1. dp2px
 * 2. 设置沉浸式
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * dp2px
     */
    public static int dp2px(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // The product is truncated, not rounded: 10 dp at density 2.75 gives 27.5 and returns 27.
        return (int) (dp * density);
    }

    /**
     * 沉浸式设置
     * @param window 窗口
     * @param translucent 是否透明
     */
    public static void systemBarTranslucent(@NonNull Window window, boolean translucent) {
        // Below KitKat nothing changes; otherwise the status and navigation translucency flags are
        // added or cleared together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (translucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * 设置状态栏白色样式
     *
     * @param window 窗口
     */
    public static void setSystemBarLightMode(@NonNull Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.WHITE);
            window.setStatusBarColor(Color.WHITE);

            View decorView = window.getDecorView();
            // Existing visibility flags are read first and OR-ed with the light flags, so other
            // system UI settings survive. Light status icons need M and light navigation icons
            // need O.
            int option = decorView.getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decorView.setSystemUiVisibility(option);
        }
    }

    /**
     * 设置导航栏颜色
     * @param window  当前window
     * @param color 颜色
     */
    public static void setNavigationBarColor(@NonNull Window window, @ColorInt int color) {
        // Does nothing below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(color);
        }
    }
}
