/*
 * Permission prompt dialog with a configurable message, a cancel button that only closes it, and a
 * settings button that closes it and then notifies the listener.
 */
package com.aldemex.mcc.plugin.officepreview.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.aldemex.mcc.plugin.officepreview.R;

/**
 * 缺少权限时的提示框，"去设置"打开权限设置
 */
public class NotifySetPositioningDialog extends Dialog {

    private final TextView tvNoticeContent;

    public NotifySetPositioningDialog(Activity activity, int theme, final OnClickSettingPermissionsListener listener) {
        super(activity, theme);
        // The layout must be set before findViewById, or both lookups below return null.
        setContentView(R.layout.fp_dialog_notify_setting);
        tvNoticeContent = findViewById(R.id.tv_notice_content);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // Dismissing first means the dialog is already closed when the listener opens the settings
        // screen.
        findViewById(R.id.btn_setting).setOnClickListener(v -> {
            dismiss();
            listener.onClickSettingPermissions();
        });
    }

    /**
     * Can be called any time after construction, because the TextView is looked up once in the
     * constructor.
     */
    public void setNoticeContent(String content) {
        tvNoticeContent.setText(content);
    }

    public interface OnClickSettingPermissionsListener {
        void onClickSettingPermissions();
    }
}
