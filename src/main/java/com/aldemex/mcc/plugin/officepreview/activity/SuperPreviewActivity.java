/*
 * A deprecated variant of the preview screen that takes no title and downloads through the system
 * DownloadManager instead of an AsyncTask. The file name is built as in FilePreviewActivity, and
 * the download is written straight to the app's external Downloads folder under that name. As a
 * result, the cache check, the download and the completion receiver all look at the same file. The
 * receiver is registered in onCreate for every download-complete broadcast, filtered by the id
 * saved from enqueue, and unregistered in onDestroy.
 */
package com.aldemex.mcc.plugin.officepreview.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.aldemex.mcc.plugin.officepreview.R;
import com.aldemex.mcc.plugin.officepreview.utils.FilePreviewUtils;
import com.aldemex.mcc.plugin.officepreview.utils.Md5Tool;
import com.aldemex.mcc.plugin.officepreview.widget.SuperPreviewView;

import java.io.File;

@Deprecated
public class SuperPreviewActivity extends AppCompatActivity {
    private String savePath;
    private String downloadFileName;
    private BroadcastReceiver receiver;
    /**
     * Id of the enqueued download; -1 means none has been enqueued, and while it holds, the
     * receiver ignores every broadcast.
     */
    private long downloadId = -1;
    private static String TAG = "SuperPreviewActivity";

    private SuperPreviewView mSuperFileView;
    private static final String KEY_FILE_PATH = "savePath";

    private String urlOrFilePath;

    /**
     * Same support check as FilePreviewActivity.show, but no title is passed. Unsupported types
     * produce a toast and a log entry instead of starting the screen.
     */
    public static void show(Context context, String filePath) {
        if (FilePreviewUtils.isFileSupport(filePath)) {
            Intent intent = new Intent(context, SuperPreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_FILE_PATH, filePath);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "对不起，暂不支持该格式的预览", Toast.LENGTH_SHORT).show();
            Logger.w(TAG, "对不起，暂不支持该格式的预览:" + FilePreviewUtils.getFileType(filePath));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_file_display);
        initView();
        // Registered after initView, so the path fields the receiver reads are already set.
        initReceiver();
    }

    public void initView() {
        Intent intent = getIntent();
        urlOrFilePath = (String) intent.getSerializableExtra(KEY_FILE_PATH);
        initPath();
        mSuperFileView = (SuperPreviewView) findViewById(R.id.mSuperFileView);
        mSuperFileView
                .setOnGetFilePathListener(new SuperPreviewView.OnGetFilePathListener() {
                    @Override
                    public void onGetFilePath(SuperPreviewView mSuperFileView) {
                        getFilePathAndShowFile(mSuperFileView);
                    }
                });
        mSuperFileView.show();
    }

    private void initPath() {
        try {
            // Exceptions, for example when external storage is unavailable, are printed and leave
            // the path fields null.
            savePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            downloadFileName = Md5Tool.hashKey(urlOrFilePath) + "." + FilePreviewUtils.getFileType(urlOrFilePath);
            Logger.w(TAG, "保存文件的路径是：" + savePath);
            Logger.w(TAG, "保存文件名是：" + downloadFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other downloads are ignored. Success is judged by whether the
                // expected file exists.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The -1 check also covers intents that carry no id extra and broadcasts that
                // arrive before enqueue.
                if (downloadId == -1 || id != downloadId) {
                    return;
                }
                File file = new File(savePath, downloadFileName);
                Logger.w(TAG, "预计下载下来的地址是：" + file.getAbsolutePath());
                if (file.exists()) {
                    mSuperFileView.displayFile(file);
                } else {
                    Toast.makeText(SuperPreviewActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Registered for the life of the activity and removed in onDestroy; without that
        // unregister the receiver would leak.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Same choice as in FilePreviewActivity: the cached network file, a new download, or a local
     * path.
     */
    private void getFilePathAndShowFile(SuperPreviewView mSuperFileView) {
        if (URLUtil.isNetworkUrl(urlOrFilePath)) {
            File cacheFile = new File(savePath,
                    downloadFileName);
            if (cacheFile.exists()) {
                mSuperFileView.displayFile(cacheFile);
            } else {
                startDownload(urlOrFilePath);
            }
        } else {
            mSuperFileView.displayFile(new File(urlOrFilePath));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "SuperPreviewActivity-->onDestroy");
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
        unregisterReceiver(receiver);
    }


    private void startDownload(String url) {
        try {
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // Uri.parse does not validate; DownloadManager.Request rejects URIs that are not http
            // or https with an exception, which the catch below logs.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The MIME type comes from the lowercased extension; MimeTypeMap returns null for
            // unknown extensions.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    FilePreviewUtils.getFileType(url).toLowerCase()));

            // 允许数据流量、WIFI流量下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            // 指定保存位置
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,downloadFileName );
            // 禁止通知显示，也就是不显示状态栏的下载提示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            //执行下载
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            // On failure no new id is stored, so the receiver does not react and no file is shown.
            e.printStackTrace();
            Logger.w(TAG, "下载地址错误");
        }
    }
}
