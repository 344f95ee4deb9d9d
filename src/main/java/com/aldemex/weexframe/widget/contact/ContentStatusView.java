package com.aldemex.weexframe.widget.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在内容上的加载状态：加载中（进度和提示）、空（空提示）、失败（失败原因，点击重试）；成功时隐藏
 */
public class ContentStatusView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView messageTv;
    private String loadingMsg = "";
    private String emptyMsg = "";
    private OnClickListener onFailedClickListener;

    public ContentStatusView(Context context) {
        this(context, null);
    }

    public ContentStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        messageTv = new TextView(context);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setTextColor(0xff999999);
        content.addView(progressBar);
        content.addView(messageTv);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 加载中和数据为空时的提示
     */
    public void setDefaultMsg(String loadingMsg, String emptyMsg) {
        this.loadingMsg = loadingMsg;
        this.emptyMsg = emptyMsg;
    }

    public void setOnFailedClickListener(OnClickListener onFailedClickListener) {
        this.onFailedClickListener = onFailedClickListener;
    }

    /**
     * 回到加载中
     */
    public void resetUI() {
        progress();
    }

    public void progress() {
        show(true, loadingMsg, null);
    }

    public void empty() {
        show(false, emptyMsg, null);
    }

    public void failed(String msg) {
        show(false, msg, onFailedClickListener);
    }

    public void success() {
        setVisibility(View.GONE);
    }

    private void show(boolean loading, String msg, OnClickListener click) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageTv.setText(msg);
        setOnClickListener(click);
        setClickable(true);
    }
}
