/*
 * Handles files the viewer cannot show. show checks that the file exists and then asks in a dialog
 * whether to open it elsewhere. Choosing yes builds a content URI and a MIME type and launches a
 * chooser with them.
 */
package com.aldemex.mcc.plugin.officepreview.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.aldemex.mcc.plugin.officepreview.utils.FilePreviewUtils;

import java.io.File;

/**
 * 预览不了的文件：提示并提供用其他应用打开
 */
public class UnknownTypeFileController {

    private final Activity activity;

    public UnknownTypeFileController(Activity activity) {
        this.activity = activity;
    }

    public void show(final File file, String title) {
        // A null or missing file only shows a failure toast, and no dialog is built.
        if (file == null || !file.exists()) {
            Toast.makeText(activity, "文件打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? file.getName() : title)
                .setMessage("暂不支持预览该文件，是否用其他应用打开？")
                .setNegativeButton("取消", null)
                .setPositiveButton("其他应用打开", (dialog, which) -> openWithOtherApp(file))
                .show();
    }

    private void openWithOtherApp(File file) {
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for this app, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilePreviewUtils.getFileType(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "选择打开方式"));
    }
}
