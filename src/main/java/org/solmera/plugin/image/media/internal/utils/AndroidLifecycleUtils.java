/*
 * Decides whether an image may still be loaded for a context by finding the Activity behind it and
 * checking that it is neither finishing nor destroyed.
 */
package org.solmera.plugin.image.media.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 图片加载前检查宿主页面是否还在（页面已结束或销毁时不再加载）
 */
public class AndroidLifecycleUtils {

    public static boolean canLoadImage(Context context) {
        // Unwraps ContextWrapper layers until an Activity or a context that is not a wrapper is
        // reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context with no Activity behind it always allows loading; only null returns false.
        return context != null;
    }
}
