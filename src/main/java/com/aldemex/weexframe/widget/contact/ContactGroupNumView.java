/*
 * A full-width footer label that shows a group count or message, centred in grey 14sp text with
 * 16dp of padding above and below. setDefaultMsg picks the text to show.
 */
package com.aldemex.weexframe.widget.contact;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 群聊列表的页脚：居中显示群聊个数（如 "3个群聊"）
 */
public class ContactGroupNumView extends TextView {

    public ContactGroupNumView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // Converts 16dp to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.GRAY);
    }

    /**
     * 有 msg 时显示 msg，否则显示 defaultMsg
     */
    public void setDefaultMsg(String defaultMsg, String msg) {
        // An empty string counts the same as null, so "" falls back to defaultMsg.
        setText(msg == null || msg.length() == 0 ? defaultMsg : msg);
    }
}
