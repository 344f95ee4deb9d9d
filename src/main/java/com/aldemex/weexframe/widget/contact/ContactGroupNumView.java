package com.aldemex.weexframe.widget.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 群聊列表底部的群数（如“3个群聊”）
 */
public class ContactGroupNumView extends TextView {

    public ContactGroupNumView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xff999999);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    /**
     * 有标题时显示标题，否则显示 msg
     */
    public void setDefaultMsg(String title, String msg) {
        setText(TextUtils.isEmpty(title) ? msg : title);
    }
}
