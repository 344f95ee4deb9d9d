/*
 * Gives resources, drawables and colors from the application context held by YCBaseApplication,
 * for code with no Context of its own.
 */
package com.aldemex.weexframe.util.tencent;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bellelia.base.YCBaseApplication;

/**
 * 取应用的资源（不需要传 Context）
 */
public class TCUtil {

    public static Resources getResources() {
        // Resources come from the application context, so the app theme applies rather than any
        // activity's theme.
        return YCBaseApplication.getContext().getResources();
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(YCBaseApplication.getContext(), id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(YCBaseApplication.getContext(), id);
    }
}
