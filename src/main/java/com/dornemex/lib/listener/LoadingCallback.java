/*
 * Loading state page: a FrameLayout that fills the LoadService wrapper, with a ProgressBar centred
 * through its layout gravity; LoadService shows it as soon as it registers.
 */
package com.dornemex.lib.listener;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 状态页：加载中
 */
public class LoadingCallback extends Callback {

    @Override
    protected View onCreateView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        // Wrap-content size plus Gravity.CENTER centres the spinner instead of stretching it
        // across the page.
        layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }
}
