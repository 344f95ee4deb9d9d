/*
 * Downloads a widget package in the background, with at most one download in progress per appId. A
 * successful download saves the zip path into the stored record for the same user and appId (or
 * into the given model if none is stored) and sets the path on the caller's model. It then posts a
 * success event tagged with the caller's downloadType. A failed download posts a failure event
 * instead. Both outcomes remove the appId from the in-progress set first, so a new download can
 * start.
 */
package com.aldemex.mcc.widget.download;

import android.content.Context;
import android.text.TextUtils;

import com.bellelia.net.HttpManager;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.mcc.widget.model.WidgetDownloadEvent;
import com.aldemex.mcc.widget.util.SubWidgetHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 服务安装包下载：下载 pkgLoc 到本地，记下路径后发出 103，失败发出 102
 */
public class WidgetDownloadManager {
    private static final WidgetDownloadManager INSTANCE = new WidgetDownloadManager();
    /**
     * AppIds with a download in progress; all access is synchronized on the set, because entries
     * are added on the caller's thread and removed on the download thread.
     */
    private final Set<String> downloading = new HashSet<>();

    public static WidgetDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 是否开始下载（没有下载地址或该服务正在下载时为 false）
     */
    public boolean downloadWidget(Context context, final MccWidgetModel model, final int downloadType) {
        // A model without a download URL or appId is rejected before anything is marked in
        // progress.
        if (model == null || TextUtils.isEmpty(model.getPkgLoc()) || TextUtils.isEmpty(model.getAppId())) {
            return false;
        }
        synchronized (downloading) {
            // Set.add returns false when the appId is already present, so a second request for the
            // same widget is refused until finish removes it.
            if (!downloading.add(model.getAppId())) {
                return false;
            }
        }
        // The application context is kept for the thread and callbacks, so an Activity passed in
        // is not held after it closes.
        final Context appContext = context.getApplicationContext();
        final String saveDir = new File(appContext.getCacheDir(), "widget_download").getAbsolutePath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is saved as cacheDir/widget_download/<appId>.zip, so a later download
                // of the same widget reuses that name.
                HttpManager.downLoadFile(model.getPkgLoc(), saveDir, model.getAppId() + ".zip", new HttpManager.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        // The appId is released before saving and posting, so a handler reacting
                        // to the event can start a new download at once.
                        finish(model.getAppId());
                        // The stored copy is updated when one exists, so the record's other saved
                        // fields (install state, token) are not replaced by the caller's model.
                        MccWidgetModel stored = SubWidgetHelper.getWidgetByUserNameAndWidgetId(appContext, model.getUserId(), model.getAppId());
                        MccWidgetModel target = stored != null ? stored : model;
                        target.setLocalDownloadPath(file.getAbsolutePath());
                        SubWidgetHelper.saveWidgetInfo(appContext, target);
                        // The caller's model gets the path too, because it may differ from the
                        // stored object updated above.
                        model.setLocalDownloadPath(file.getAbsolutePath());
                        EventBus.getDefault().post(new WidgetDownloadEvent(downloadType, model.getAppId(),
                                WidgetDownloadEvent.ACTION_DOWNLOAD_SUCCESS));
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        // On failure nothing is saved; only the in-progress mark is cleared and
                        // the failure event is sent.
                        finish(model.getAppId());
                        EventBus.getDefault().post(new WidgetDownloadEvent(downloadType, model.getAppId(),
                                WidgetDownloadEvent.ACTION_DOWNLOAD_FAILED));
                    }
                });
            }
        }).start();
        return true;
    }

    private void finish(String appId) {
        synchronized (downloading) {
            downloading.remove(appId);
        }
    }
}
