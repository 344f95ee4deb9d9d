/*
 * Two static helpers: one shows a short toast by posting to the activity's UI thread, so it can be
 * called from any thread, and the other puts text on the system clipboard as a plain-text clip.
 */
package com.solmera.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class Utils {

    /**
     * 在 UI 线程弹出提示
     */
    public static void showToastTips(final Activity activity, final String tips) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 复制内容到剪贴板
     */
    public static void copyInfoToClipboard(Context context, String info) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null, and then the copy is skipped without any error.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("info", info));
        }
    }
}
