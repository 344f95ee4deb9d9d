/*
 * Lets activity content draw beneath the status bar, switches the status bar icons between dark
 * and light, and moves top views down by the status bar height. The status bar height is read from
 * the system dimen resource. setPaddingSmart and setMargin add to the current values on every
 * call, while setPaddingStatuBar and setPaddingZero set the top padding outright.
 */
package com.aldemex.weexframe.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容延伸到状态栏下（immersive），状态栏图标深浅（darkMode），
 * 以及给顶部的 View 让出状态栏高度（padding 或 margin）
 */
public class StatusBarUtil {

    /**
     * 透明状态栏，内容从屏幕顶部开始
     */
    public static void immersive(Activity activity) {
        immersive(activity, Color.TRANSPARENT);
    }

    /**
     * 状态栏为 color，内容从屏幕顶部开始
     */
    public static void immersive(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag is cleared so the color set below is used instead of the system's
        // translucent scrim.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window does not draw the status bar background, and
        // setStatusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decorView = window.getDecorView();
        // ORed into the existing flags so other visibility flags survive; LAYOUT_FULLSCREEN places
        // content under the status bar and LAYOUT_STABLE keeps the layout insets steady.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 状态栏深色图标（浅色背景用）
     */
    public static void darkMode(Activity activity) {
        darkMode(activity, true);
    }

    /**
     * dark 为 true 时状态栏图标为深色，false 为浅色
     */
    public static void darkMode(Activity activity, boolean dark) {
        // The light-status-bar flag exists from API 23, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            // Setting LIGHT_STATUS_BAR gives dark icons; clearing it restores light icons, and
            // other flags are untouched.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 顶部 padding 增加状态栏高度；固定高度的 View 同时加高，内容不被压缩
     */
    public static void setPaddingSmart(Context context, View view) {
        if (view == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed pixel height is positive; MATCH_PARENT and WRAP_CONTENT are negative and
        // are left alone. For example 48 px with a 24 px bar becomes 72 px.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        // Adds to the current top padding, so a second call shifts the content again.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 顶部 margin 增加状态栏高度
     */
    public static void setMargin(Context context, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight(context);
            view.setLayoutParams(lp);
        }
    }

    /**
     * 顶部 padding 为状态栏高度
     */
    public static void setPaddingStatuBar(Activity activity, View view) {
        if (view == null) {
            return;
        }
        // Sets rather than adds, so calling it again gives the same result.
        view.setPadding(view.getPaddingLeft(), getStatusBarHeight(activity), view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 顶部 padding 为 0（内容顶到状态栏下）
     */
    public static void setPaddingZero(Activity activity, View view) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen; if the lookup fails the height is 0 and
        // the methods above change nothing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
