/*
 * Base for tasks that download a document into a cache directory. downloadFile streams the HTTP
 * body into a temporary file and reports percent progress through publishProgress. It moves the
 * file to its final name only after the whole body has been written.
 */
package com.aldemex.mcc.plugin.officepreview.net;

import android.os.AsyncTask;

import com.aldemex.mcc.plugin.officepreview.utils.FilePreviewUtils;
import com.aldemex.mcc.plugin.officepreview.utils.Md5Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文档，子类在 doInBackground 中调 downloadFile
 */
public abstract class DownloadAsyncTask extends AsyncTask<String, Integer, File> {

    /**
     * 下载到 dir/md5(url).扩展名（FilePreviewActivity 按这个名字找缓存），进度 0..100 经 publishProgress 发出。
     * 先写临时文件，下完才改名，所以中断的下载不会被当成缓存
     */
    protected File downloadFile(String url, String dir) throws IOException {
        // For a URL ending in "Report.PDF" the name is the 32-character MD5 of the whole URL plus
        // ".pdf", so the same URL always maps to the same file.
        File file = new File(dir, Md5Tool.hashKey(url) + "." + FilePreviewUtils.getFileType(url));
        File tmp = new File(dir, file.getName() + ".tmp");
        publishProgress(0);
        // Uses its own new OkHttpClient rather than VKHttp, so api.server redirection, retries and
        // HttpLogger do not apply here.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status throws before the temporary file is created.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            // contentLength is -1 when unknown, and then only 0 and 100 are published; otherwise
            // 50,000 of 200,000 bytes gives 25.
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
        }
        // Runs after try-with-resources has closed both streams, so the temporary file is complete
        // when it is renamed.
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot rename " + tmp);
        }
        publishProgress(100);
        return file;
    }
}
