/*
 * Dialog with a message, a settings button and a cancel button. Both buttons close it, and the
 * settings button first calls the listener passed to the constructor.
 */
package org.solmera.plugin.image.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.solmera.plugin.image.R;

/**
 * 提示用户去设置中打开权限的对话框
 */
public class NotifySetPositioningDialog extends Dialog {

    private final TextView noticeView;

    public NotifySetPositioningDialog(Context context, int themeResId, final OnClickSettingPermissionsListener listener) {
        super(context, themeResId);
        // The content is set in the constructor, so setNoticeContent works right after
        // construction, before show.
        setContentView(R.layout.image_dialog_notify_setting);
        noticeView = findViewById(R.id.image_notice_content);
        findViewById(R.id.image_notice_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog then only closes.
                if (listener != null) {
                    listener.onClickSettingPermissions();
                }
                // Dismissed after the callback, so the callback runs while the dialog is still
                // showing.
                dismiss();
            }
        });
        findViewById(R.id.image_notice_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setNoticeContent(String content) {
        noticeView.setText(content);
    }

    public interface OnClickSettingPermissionsListener {
        void onClickSettingPermissions();
    }
}
