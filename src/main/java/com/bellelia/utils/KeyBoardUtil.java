/*
 * Hides or shows the soft keyboard through InputMethodManager. The Activity form of hide uses the
 * window's decor view, and show targets the view that currently has focus.
 */
package com.bellelia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class KeyBoardUtil {

    public static void hide(Activity activity) {
        // Every view in the window gives the same window token, so the decor view works even when
        // no view has focus.
        hide(activity.getWindow().getDecorView());
    }

    public static void hide(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 为当前获得焦点的输入框弹出软键盘
     */
    public static void show(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may ignore. When nothing has focus the decor view
        // is passed instead, and it is not an editor, so the keyboard may not appear.
        imm.showSoftInput(view == null ? activity.getWindow().getDecorView() : view, InputMethodManager.SHOW_IMPLICIT);
    }
}
