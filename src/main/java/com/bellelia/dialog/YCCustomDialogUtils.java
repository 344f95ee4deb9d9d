/*
 * Builds and shows a toast-like dialog from one shared layout, switching its spinner, icon and
 * message by type, and schedules its close on the main thread. The timed cancel is posted to a
 * single static main-looper Handler and is removed again when the content view leaves its window.
 * A dialog closed early therefore leaves no pending task still holding it.
 */
package com.bellelia.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.base.lib.R;

public class YCCustomDialogUtils {
    /**
     * Bound to the main looper, so the delayed cancel runs on the UI thread whichever thread
     * posted it.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static YCCustomDialog showCustomToast(Context context, String message, YCCustomDialogType type) {
        // Closes on its own after 2 seconds.
        return showCustomToast(context, message, type, 2f);
    }

    /**
     * 显示提示框，timeSecond 秒后自动关闭；timeSecond 不大于 0 时不自动关闭
     */
    public static YCCustomDialog showCustomToast(Context context, String message, YCCustomDialogType type, float timeSecond) {
        final YCCustomDialog dialog = new YCCustomDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.yc_custom_dialog, null);
        // Spinner only for LOAD; every other type hides it.
        view.findViewById(R.id.pb_loading).setVisibility(type == YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD ? View.VISIBLE : View.GONE);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        // Maps the type to an icon resource; LOAD and NORMAL fall through to 0, which hides the
        // image.
        int icon = type == YCCustomDialogType.CUSTOM_DIALOG_TYPE_SUCCESS ? R.drawable.ic_dialog_success
                : type == YCCustomDialogType.CUSTOM_DIALOG_TYPE_ERROR ? R.drawable.ic_dialog_error
                : type == YCCustomDialogType.CUSTOM_DIALOG_TYPE_ALERT ? R.drawable.ic_dialog_alert : 0;
        if (icon == 0) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setImageResource(icon);
        }
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        dialog.setContentView(view);
        dialog.show();
        if (timeSecond > 0) {
            final Runnable cancelTask = new Runnable() {
                @Override
                public void run() {
                    dialog.cancel();
                }
            };
            // Seconds to milliseconds, truncated: 1.5 becomes 1500 ms, and 0.0004 becomes 0 ms,
            // which posts with no delay.
            HANDLER.postDelayed(cancelTask, (long) (timeSecond * 1000));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Removes the pending close once the dialog's view is detached, such as after
                    // a manual dismiss, so the task does not run later against a dialog already
                    // gone.
                    HANDLER.removeCallbacks(cancelTask);
                }
            });
        }
        return dialog;
    }
}
