/*
 * Update prompt built on a shared two-button layout: a title, the version text, a "later" button
 * and an "update now" button. Chained setters configure it before show(); each button handler
 * dismisses first and then calls the caller's listener. A forced update hides "later" and blocks
 * back-press and outside-touch cancelling.
 */
package com.aldemex.weexframe.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;

/**
 * 新版本提示框：版本号，“立即更新”；强制更新时没有“以后再说”，也不能返回关闭
 */
public class CustomUpdateDialog extends Dialog {

    private final TextView tvContent;
    private final TextView tvCancel;
    private final TextView tvUpdate;

    public CustomUpdateDialog(Context context) {
        super(context, R.style.choice_dialog);
        // Inflated with no parent, so the root view's own layout params are not applied; the
        // dialog window sizes it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_have_title_content, null);
        view.setBackgroundResource(R.drawable.bg_custom_dialog_default);
        setContentView(view);
        ((TextView) view.findViewById(R.id.title_tv)).setText(R.string.update_dialog_title);
        tvContent = view.findViewById(R.id.content_tv);
        tvCancel = view.findViewById(R.id.tv_cancel);
        // The layout's send button serves as the update button.
        tvUpdate = view.findViewById(R.id.tv_send);
        tvCancel.setText(R.string.update_dialog_later);
        tvUpdate.setText(R.string.update_dialog_now);
        // Default for "later" only closes the dialog; setOnLaterListener replaces this handler.
        tvCancel.setOnClickListener(v -> closeDialog());
    }

    public CustomUpdateDialog setVersion(String version) {
        // A null version is shown as an empty string rather than the word "null".
        tvContent.setText(getContext().getString(R.string.update_dialog_content, version == null ? "" : version));
        return this;
    }

    public CustomUpdateDialog setForceUpdate(boolean force) {
        // Hiding "later" alone would not be enough: setCancelable and setCanceledOnTouchOutside
        // also stop back-press and outside taps from dismissing a forced update.
        tvCancel.setVisibility(force ? View.GONE : View.VISIBLE);
        setCancelable(!force);
        setCanceledOnTouchOutside(!force);
        return this;
    }

    public CustomUpdateDialog setOnUpdateListener(View.OnClickListener listener) {
        // Dismisses before calling the listener, so the listener runs with the dialog already
        // gone.
        tvUpdate.setOnClickListener(v -> {
            closeDialog();
            listener.onClick(v);
        });
        return this;
    }

    public CustomUpdateDialog setOnLaterListener(View.OnClickListener listener) {
        // Replaces the default handler but still closes first, so callers only supply the extra
        // action.
        tvCancel.setOnClickListener(v -> {
            closeDialog();
            listener.onClick(v);
        });
        return this;
    }

    public void closeDialog() {
        // Does nothing if the dialog is already dismissed, so repeated closes from buttons and
        // showUpdateDialog have no effect.
        if (isShowing()) {
            dismiss();
        }
    }
}
