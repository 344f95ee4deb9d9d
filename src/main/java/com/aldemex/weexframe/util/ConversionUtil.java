/*
 * Converts dp to pixels and reads the screen width from the Context's display metrics.
 */
package com.aldemex.weexframe.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ConversionUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 屏幕宽度（px） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
