/*
 * A dialog that shows a message and an icon from a fixed layout. The layout is set up in the
 * constructor, so the setters can be called right after construction. show(true) displays the
 * dialog and posts a dismissal to run 2.5 seconds later on the window's decor view. That posted
 * task does nothing if the underlying activity is finishing or destroyed, or if the dialog is no
 * longer showing.
 */
package com.aldemex.vhome.link.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.ali.player.R;

public class VLinkAlertDialog extends Dialog {

    private TextView alertMsgTextView;
    private ImageView dialogLabel;


    public VLinkAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public VLinkAlertDialog(@NonNull Context context) {
        this(context, R.style.vlink_alert_dialog_style);
    }

    private void initView() {
        setContentView(R.layout.vhome_link_alert_dialog);
        alertMsgTextView = (TextView) findViewById(R.id.alert_content);
        dialogLabel = (ImageView) findViewById(R.id.dialog_label);
    }

    public void setAlertContent(String msg) {
        // A null message is shown as empty text rather than passed on to setText.
        if (msg == null) {
            msg = "";
        }
        alertMsgTextView.setText(msg);
    }

    public void setDialogLabelIcon(@DrawableRes int iconRes) {
        dialogLabel.setImageResource(iconRes);
    }

    private static final long DELAY_DISMISS_MILLIS = 2500;
    private Runnable mDelayDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The cast relies on getContext() being a wrapper around the context given to the
            // constructor. The base context is checked only when it is an Activity.
            ContextWrapper wrapper = (ContextWrapper) getContext();
            Context context = wrapper.getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }

            if (!isShowing()) {
                return;
            }

            dismiss();
        }
    };

    public void show(boolean autoDismiss) {
        super.show();
        if (autoDismiss) {
            // show(false) or plain show() posts nothing, so dismissal is left to the caller.
            getWindow().getDecorView().postDelayed(mDelayDismissRunnable, DELAY_DISMISS_MILLIS);
        }
    }
}
