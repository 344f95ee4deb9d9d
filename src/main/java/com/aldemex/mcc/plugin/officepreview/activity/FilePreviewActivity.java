/*
 * A screen that shows one document in a SuperPreviewView, taking a local path or an http(s) URL
 * plus an optional title from its Intent. Network files are cached in the app's external Downloads
 * folder under a name built with Md5Tool.hashKey, so a later visit to the same URL opens the
 * cached copy instead of downloading again. Files not yet cached are fetched by
 * MyDownloadAsyncTask, which shows progress in a lazily inflated view and hands the result to the
 * preview view. When the view reports that it cannot open a file, UnknownTypeFileController takes
 * over.
 */
package com.aldemex.mcc.plugin.officepreview.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.aldemex.mcc.plugin.officepreview.R;
import com.aldemex.mcc.plugin.officepreview.net.DownloadAsyncTask;
import com.aldemex.mcc.plugin.officepreview.utils.FilePreviewUtils;
import com.aldemex.mcc.plugin.officepreview.utils.Md5Tool;
import com.aldemex.mcc.plugin.officepreview.widget.SuperPreviewView;

import java.io.File;

public class FilePreviewActivity extends AppCompatActivity {
    private String savePath;
    private String downloadFileName;
    private static String TAG = "FilePreviewActivity";

    private SuperPreviewView mSuperFileView;
    private View progressRootView;
    private UnknownTypeFileController unknownTypeFileController;

    private static final String KEY_FILE_PATH = "savePath";
    private static final String KEY_TITLE = "document_title";

    private String urlOrFilePath;
    private String mDocumentTitle;
    private TextView tvProgress;
    private TextView titleView;
    private MyDownloadAsyncTask myDownloadAsyncTask;

    /**
     * Unsupported types never reach the screen: the caller gets a short toast and a log entry with
     * the detected type. The path is stored as a Serializable extra and read back the same way in
     * initView.
     */
    public static void show(Context context, String filePath, String title) {
        if (FilePreviewUtils.isFileSupport(filePath)) {
            Intent intent = new Intent(context, FilePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_FILE_PATH, filePath);
            bundle.putString(KEY_TITLE, title);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "对不起，暂不支持该格式的预览", Toast.LENGTH_SHORT).show();
            Logger.t(TAG).w("对不起，暂不支持该格式的预览:" + FilePreviewUtils.getFileType(filePath));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_file_display);
        setStatusBar();
        // Clears the default activity label; the document title goes into the title_tv view
        // instead.
        setTitle("");
        initView();
    }

    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            View decorView = getWindow().getDecorView();
            // Adds the light-status-bar flag to the existing flags so the icons stay dark and
            // visible on the white bar.
            int visibility = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(visibility);
        }
    }

    public void initView() {
        Intent intent = getIntent();
        urlOrFilePath = (String) intent.getSerializableExtra(KEY_FILE_PATH);
        mDocumentTitle = intent.getStringExtra(KEY_TITLE);
        // initPath needs urlOrFilePath, so the extras must be read first.
        initPath();
        initToolbar();
        titleView = (TextView) findViewById(R.id.title_tv);
        if (!TextUtils.isEmpty(mDocumentTitle)) {
            titleView.setText(mDocumentTitle);
        }
        unknownTypeFileController = new UnknownTypeFileController(this);

        mSuperFileView = (SuperPreviewView) findViewById(R.id.mSuperFileView);
        mSuperFileView.setCallback(new SuperPreviewView.Callback() {
            @Override
            public void onOpenFailed(File file) {
                unknownTypeFileController.show(file, mDocumentTitle);
            }
        });
        // Created before show() because the path listener may call startDownload, which executes
        // this task. An AsyncTask can be executed only once, so each screen runs at most one
        // download.
        myDownloadAsyncTask = new MyDownloadAsyncTask();
        mSuperFileView
                .setOnGetFilePathListener(new SuperPreviewView.OnGetFilePathListener() {
                    @Override
                    public void onGetFilePath(SuperPreviewView mSuperFileView) {
                        getFilePathAndShowFile(mSuperFileView);
                    }
                });
        mSuperFileView.show();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void inflateViewStub() {
        // A ViewStub can be inflated only once, so the inflated root is kept and reused.
        if (progressRootView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_progress);
            progressRootView = viewStub.inflate();
            tvProgress = (TextView) progressRootView.findViewById(R.id.tv_progress);
        }
    }

    private void initPath() {
        // Failures, such as external storage being unavailable, are only printed and leave
        // savePath or downloadFileName null.
        try {
            savePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            // The same URL always yields the same name, which lets getFilePathAndShowFile find an
            // earlier download.
            downloadFileName = Md5Tool.hashKey(urlOrFilePath) + "." + FilePreviewUtils.getFileType(urlOrFilePath);
            Logger.t(TAG).w("保存文件的路径是：" + savePath);
            Logger.t(TAG).w("保存文件名是：" + downloadFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFilePathAndShowFile(SuperPreviewView mSuperFileView) {
        // Only http and https URLs are downloaded; every other string is treated as a local file
        // path.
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
        Logger.t(TAG).d("SuperPreviewActivity-->onDestroy");
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
        if (myDownloadAsyncTask != null) {
            // cancel(false) does not interrupt a running download, but a cancelled task calls
            // onCancelled instead of onPostExecute, so the destroyed views are not touched.
            myDownloadAsyncTask.cancel(false);
        }
    }


    private void startDownload(String url) {
        inflateViewStub();
        myDownloadAsyncTask.execute(url);
    }

    class MyDownloadAsyncTask extends DownloadAsyncTask {

        @Override
        protected File doInBackground(String... strings) {
            try {
                // downloadFile comes from DownloadAsyncTask. Any exception is printed and the task
                // then yields null.
                return downloadFile(strings[0], savePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Percent values from 0 to 100 fit in a byte and pass through unchanged, so 42 is
            // shown as "42%".
            int b = values[0].byteValue();
            String s = (int) b + "%";
            tvProgress.setText(s);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // The file is handed on even when it is null after a failed download.
            progressRootView.setVisibility(View.GONE);
            mSuperFileView.displayFile(file);
        }
    }
}
