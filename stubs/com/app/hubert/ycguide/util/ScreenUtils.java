// Stand-in for the NewbieGuide overlay library (com.app.hubert.ycguide, not served): what the app calls.
package com.app.hubert.ycguide.util;

import android.content.Context;

public class ScreenUtils {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
