/*
 * State page built in code: centred "加载失败" text, created when showCallback(ErrorCallback.class) is
 * called.
 */
package com.dornemex.lib.listener;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 状态页：加载失败
 */
public class ErrorCallback extends Callback {

    @Override
    protected View onCreateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText("加载失败");
        return view;
    }
}
