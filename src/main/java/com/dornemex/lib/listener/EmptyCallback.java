/*
 * State page built in code: centred "暂无数据" text, created when showCallback(EmptyCallback.class) is
 * called.
 */
package com.dornemex.lib.listener;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 状态页：暂无数据
 */
public class EmptyCallback extends Callback {

    @Override
    protected View onCreateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText("暂无数据");
        return view;
    }
}
