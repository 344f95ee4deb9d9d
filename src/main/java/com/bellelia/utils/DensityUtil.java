/*
 * Converts dp to pixels by multiplying by the display density and rounding half up.
 */
package com.bellelia.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Example: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0, which truncates to 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按系统屏幕密度换算，无需 Context
     */
    public static int dp2px(float dpValue) {
        // Reads the density from system resources instead of a Context.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
