/*
 * Document viewer that asks a listener for the file, then shows it in a TbsReaderView child. The
 * sequence is show, the listener's onGetFilePath, then displayFile. The reader view is created
 * lazily on the first displayFile, added as a full-size child, and reused for later files. A null
 * or missing file, a reader that cannot be built, or a type rejected by preOpen all end in
 * Callback.onOpenFailed. onStopDisplay passes onStop to the reader if one was created.
 */
package com.aldemex.mcc.plugin.officepreview.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aldemex.mcc.plugin.officepreview.utils.FilePreviewUtils;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 用 X5 的 TbsReaderView 显示文档；打不开（SDK 或内核没有阅读能力、格式不支持、文件不存在）时交给 Callback.onOpenFailed
 */
public class SuperPreviewView extends FrameLayout {

    private TbsReaderView readerView;
    private Callback callback;
    private OnGetFilePathListener onGetFilePathListener;

    public SuperPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.onGetFilePathListener = listener;
    }

    /**
     * 向监听者要文件，监听者准备好文件后调 displayFile
     */
    public void show() {
        // With no listener set, show does nothing and no file is ever displayed.
        if (onGetFilePathListener != null) {
            onGetFilePathListener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        // The checks run left to right, so the reader is only touched for an existing file; the
        // failure callback may receive null.
        if (file == null || !file.exists() || !openInReader(file)) {
            if (callback != null) {
                callback.onOpenFailed(file);
            }
        }
    }

    private boolean openInReader(File file) {
        // The first successful call creates the reader; after a constructor failure it stays null,
        // so the next call tries again.
        if (readerView == null) {
            try {
                readerView = new TbsReaderView(getContext(), (actionType, args, result) -> {
                });
            } catch (RuntimeException | IllegalAccessError e) {
                // 新版 X5 SDK（如 44286）不再提供 TbsReaderView，构造即抛出
                Logger.t("SuperPreviewView").w("X5 文档阅读不可用：" + e.getMessage());
                return false;
            }
            // The view is added only when it is created, so repeated displayFile calls never stack
            // reader views.
            addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The type comes from the file name's extension; preOpen returning false means this type
        // cannot be shown.
        if (!readerView.preOpen(FilePreviewUtils.getFileType(file.getName()), false)) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
        // The reader gets the app cache directory as its working directory.
        bundle.putString(TbsReaderView.KEY_TEMP_PATH, getContext().getCacheDir().getPath());
        readerView.openFile(bundle);
        return true;
    }

    public void onStopDisplay() {
        if (readerView != null) {
            readerView.onStop();
        }
    }

    public interface Callback {
        void onOpenFailed(File file);
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperPreviewView superPreviewView);
    }
}
