/*
 * Wraps an instant-messaging file element for the chat list, built either from a received message
 * or from a local path for sending. showMessage inflates a file card (icon, name, formatted size)
 * into the bubble, and a tap on the bubble goes through goToFilePreview. The first tap on an
 * uncached file only starts a download into the cache, guarded by isDownloading. A later tap, once
 * the cached file has reached the reported size, checks storage permission on API 23+ and opens
 * FilePreviewActivity with the cached path. save separately downloads the file into the app's
 * external Downloads folder unless a file of that name is already there.
 */
package com.aldemex.weexframe.business.message.model.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelia.utils.FileUtil;
import com.bellelia.utils.permission.PermissionManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.aldemex.mcc.plugin.officepreview.activity.FilePreviewActivity;
import com.aldemex.mcc.plugin.officepreview.utils.TBSInitTools;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.util.ConversionUtil;

import java.io.File;

public class FileMessage extends Message {

    private TIMElemType mFileType;
    private String uuid;
    /**
     * Per-instance guard so repeated taps on the same message start only one download; it is
     * cleared on both success and error.
     */
    private boolean isDownloading;

    /**
     * Request code sent with the storage permission request in goToFilePreview.
     */
    private static final int REQUEST_GET_PERMISSION = 8887;

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String filePath) {
        message = new TIMMessage();

        TIMFileElem e = new TIMFileElem();
        e.setPath(filePath);
        // The display name is the text after the last "/", e.g. "/sdcard/docs/report.pdf" gives
        // "report.pdf"; with no "/" lastIndexOf is -1, so the whole path is kept.
        e.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
        message.addElement(e);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Resets the bubble before drawing; when checkRevoke reports the message as revoked,
        // nothing else is drawn.
        clearView(viewHolder);

        if (checkRevoke(viewHolder)) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_file, null);
        TextView fileName = view.findViewById(R.id.tv_file_name);
        TextView fileSize = view.findViewById(R.id.tv_file_size);
        ImageView fileIcon = view.findViewById(R.id.iv_file_icon);
        // Assumes the first element is the file element; a message of another element type would
        // fail on this cast.
        TIMFileElem e = (TIMFileElem) message.getElement(0);
        fileIcon.setImageResource(getFileIconResId(e.getFileName()));
        fileName.setText(e.getFileName());
        fileSize.setText(FileUtil.formatFileSize(e.getFileSize()));

        getBubbleView(viewHolder).setOnClickListener(v -> {
            // Unsupported formats stop here with a toast, so they are never downloaded or
            // previewed.
            if (!FileUtil.isSupportFileFormat(e.getFileName())) {
                Toast.makeText(WeexApplication.getContext(), "暂不支持该文件类型", Toast.LENGTH_SHORT).show();
                return;
            }
            goToFilePreview(e, context);
        });

        // The card is capped at 65% of the screen width, e.g. 1080 px gives 702 px; a width of 0
        // or less leaves it at WRAP_CONTENT.
        int maxWidth = ConversionUtil.getScreenWidth(WeexApplication.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (maxWidth > 0) {
            layoutParams.width = (int) (maxWidth * 0.65);
        }
        view.setLayoutParams(layoutParams);
        getBubbleView(viewHolder).addView(view);

        showStatus(viewHolder);
    }

    private void goToFilePreview(TIMFileElem e, Context context) {
        // Cache files are keyed by the bare file name, so two files with the same name share one
        // cache entry.
        String localName = getLocalFileName(e.getFileName());
        if (FileUtil.isCacheFileExist(localName)) {
            String savePath = FileUtil.getCacheFilePath(localName);
            // A cached file shorter than the reported size is treated as still downloading, e.g.
            // 1024 bytes on disk against 2048 reported gives the wait toast and no preview.
            if (new File(savePath).length() < e.getFileSize()) {
                Toast.makeText(WeexApplication.getContext(), "正在下载，请稍候", Toast.LENGTH_SHORT).show();
                return;
            }
            // The preview engine is initialised before every launch attempt, including the one
            // that only asks for permission.
            TBSInitTools.init(context);
            if (Build.VERSION.SDK_INT >= 23) {
                if (PermissionManager.getInstance().checkPermissions(context, PermissionManager.STORAGE_PERMISSIONS)) {
                    launchAction(context, savePath);
                } else {
                    // The cast requires the context to be an Activity. This branch only asks for
                    // permission and does not open the preview, so the user taps again once access
                    // is granted.
                    PermissionManager.getInstance().requestDevicesPermissions((Activity) context, "文件预览需要获取您的存储卡权限", PermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_PERMISSION);
                }
            } else {
                launchAction(context, savePath);
            }
        } else {
            if (!isDownloading) {
                isDownloading = true;
                // onSuccess only clears the flag and does not open anything; the preview opens on
                // the next tap, when the cache check above finds the file.
                e.getToFile(FileUtil.getCacheFilePath(localName), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        isDownloading = false;
                        Toast.makeText(WeexApplication.getContext(), "下载失败，资源可能已经清除", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        isDownloading = false;
                    }
                });
            } else {
                Toast.makeText(WeexApplication.getContext(), "正在下载，请稍候", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void launchAction(Context context, String savePath) {
        Intent intent = new Intent(context, FilePreviewActivity.class);
        Bundle bundle = new Bundle();
        // FilePreviewActivity receives only the local path, under the key "savePath".
        bundle.putSerializable("savePath", savePath);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null) return revokeSummary;
        return "[文件]";
    }

    @Override
    public boolean showMessageBackground() {
        return false;
    }

    @Override
    public void save() {
        if (message == null) return;
        TIMFileElem e = (TIMFileElem) message.getElement(0);
        String fileName = e.getFileName();
        // Takes the last "/"-separated token as the local name, the same result getLocalFileName
        // gives.
        String tokens [] = fileName.split("/");
        String localName = tokens[tokens.length -1];

        // A same-named file already in Downloads blocks the save with a toast and is not
        // overwritten.
        if (FileUtil.isFileExist(localName, Environment.DIRECTORY_DOWNLOADS)) {
            Toast.makeText(WeexApplication.getContext(), "文件已存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The target is the app-specific external Downloads directory. A failed download is only
        // logged, and success gives no feedback.
        String savePath = new File(WeexApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), localName).getPath();
        e.getToFile(savePath, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("Message", "getFile failed. code: " + code + " errmsg: " + desc);
            }
            @Override
            public void onSuccess() {
            }
        });
    }

    private static String getLocalFileName(String fileName) {
        return fileName.substring(fileName.lastIndexOf('/') + 1);
    }

    private int getFileIconResId(String fileName) {
        int id = FileUtil.getFileIcon(fileName);
        // getFileIcon returns -1 for names it has no icon for; those fall back to the launcher
        // icon.
        return id == -1 ? R.mipmap.ic_launcher : id;
    }

}
