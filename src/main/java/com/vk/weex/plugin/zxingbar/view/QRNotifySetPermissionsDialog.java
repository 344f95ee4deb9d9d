/*
 * Dialog that shows a notice text with a settings button and a close button. The constructor
 * inflates the layout and wires both buttons, so setNoticeContent can be called right after
 * construction. Either button forwards to the matching listener method when a listener was given
 * and then cancels the dialog.
 */
package com.vk.weex.plugin.zxingbar.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.vk.weex.plugin.QR.R;

public class QRNotifySetPermissionsDialog extends Dialog implements View.OnClickListener {

    private TextView notifyTextView;

    private View openSettingView;

    private View closeDialog;

    private OnClickSettingPermissionsListener listener;

    public QRNotifySetPermissionsDialog(@NonNull Context context, @StyleRes int themeResId, OnClickSettingPermissionsListener l) {
        super(context, themeResId);
        listener = l;
        initView();
    }

    private void initView() {
        setContentView(R.layout.qr_set_permission_dialog);
        notifyTextView = (TextView) findViewById(R.id.nofity_textview);
        openSettingView = findViewById(R.id.open_setting);
        closeDialog = findViewById(R.id.close_dialog);
        closeDialog.setOnClickListener(this);
        openSettingView.setOnClickListener(this);
    }

    public void setNoticeContent(String content) {
        // Null content shows an empty text instead of being passed to setText.
        notifyTextView.setText(content == null ? "" : content);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.open_setting) {
            if (listener != null) {
                listener.onClickSettingPermissions();
            }
            // Cancel runs after the callback, so the dialog closes whether or not a listener
            // exists.
            cancel();
        } else if (vid == R.id.close_dialog) {
            if (listener != null) {
                listener.onClickCloseButton();
            }
            cancel();
        }
    }

    public interface OnClickSettingPermissionsListener {
        void onClickSettingPermissions();
        void onClickCloseButton();
    }
}
