/*
 * A white overlay laid over content that switches between loading (spinner and loadingMsg), empty
 * (emptyMsg), failed (caller's message) and hidden. Every visible state goes through show, which
 * records whether the view is in the failed state. A click on the overlay retries only in the
 * failed state: it switches back to loading and then calls the caller's listener.
 */
package com.aldemex.weexframe.widget.contact;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 内容状态层：加载中、空、失败（点击重试）时盖在内容上，成功时隐藏
 */
public class ContentStatusView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView messageTv;
    private String loadingMsg = "";
    private String emptyMsg = "";
    private OnClickListener onFailedClickListener;
    /**
     * True only while showing a failure. The click handler checks it to decide whether a tap
     * retries.
     */
    private boolean failed;

    public ContentStatusView(Context context) {
        this(context, null);
    }

    public ContentStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // The overlay is clickable in every state, so taps do not fall through to the content
        // beneath it while it is visible.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageTv = new TextView(context);
        messageTv.setTextColor(Color.GRAY);
        messageTv.setGravity(Gravity.CENTER);
        box.addView(progressBar);
        box.addView(messageTv);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failed && onFailedClickListener != null) {
                    // Switches to loading before notifying the listener, so a second tap during
                    // the retry is ignored because failed is now false.
                    resetUI();
                    onFailedClickListener.onClick(v);
                }
            }
        });
        // Starts in the loading state. loadingMsg is still "" at this point, so only the spinner
        // shows until setDefaultMsg is called.
        resetUI();
    }

    public void setDefaultMsg(String loadingMsg, String emptyMsg) {
        this.loadingMsg = loadingMsg;
        this.emptyMsg = emptyMsg;
        // Updates the visible text only while the loading state is on screen. Otherwise the new
        // messages take effect at the next resetUI or empty call.
        if (getVisibility() == VISIBLE && progressBar.getVisibility() == VISIBLE) {
            messageTv.setText(loadingMsg);
        }
    }

    public void setOnFailedClickListener(OnClickListener listener) {
        this.onFailedClickListener = listener;
    }

    /**
     * 回到加载中
     */
    public void resetUI() {
        show(true, loadingMsg, false);
    }

    public void progress() {
        resetUI();
    }

    public void success() {
        failed = false;
        // GONE removes the overlay from layout, so the content gets its space and its touches
        // back.
        setVisibility(GONE);
    }

    public void empty() {
        show(false, emptyMsg, false);
    }

    public void failed(String msg) {
        show(false, msg, true);
    }

    private void show(boolean loading, String msg, boolean failed) {
        this.failed = failed;
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageTv.setText(msg);
    }
}
