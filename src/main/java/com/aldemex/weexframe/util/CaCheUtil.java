/*
 * Measures and clears the app's cache directories, and wipes cookies, storage and caches of both
 * the Tencent X5 WebView and the system WebView. Sizes are summed recursively by getFolderSize and
 * turned into a short label by getFormatSize. Clearing uses the recursive deleteDir. The external
 * cache directory is included only when external storage reports MEDIA_MOUNTED. WebView cleanup is
 * moved onto the main thread before any cookie or WebView call runs.
 */
package com.aldemex.weexframe.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.bellelia.utils.ThreadUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebStorage;
import com.aldemex.weexframe.base.WeexApplication;

import java.io.File;
import java.math.BigDecimal;

/**
 * <p>
 * 描述：清理缓存
 */

public final class CaCheUtil {

    /**
     * 获取APP缓存目录(内部与外部)的总大小，格式化后返回
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        //1.缓存文件
        long cacheSize = getFolderSize(context.getCacheDir());

        //2.运行在SD卡上下文中，获取SD卡缓存目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Counted only while mounted; otherwise the total is the internal cache alone.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }

        return getFormatSize(cacheSize);
    }

    /**
     * 获取APP缓存目录(内部与外部)的总大小，单位字节
     */
    public static long getTotalCacheSizeLong(Context context) throws Exception {
        //1.缓存文件
        long cacheSize = getFolderSize(context.getCacheDir());

        //2.运行在SD卡上下文中，获取SD卡缓存目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }

        return cacheSize;
    }

    /**
     * 格式化单位
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and returns at the first unit whose value is below 1024. For
        // example, 1536000 bytes gives 1500 KB, then 1.46484375 MB, returned as 1.46MB.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Anything under 1024 bytes, including 0, is reported as 0K.
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString rounds the printed decimal value rather
            // than the exact binary expansion of the double.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(File file) throws Exception {

        // Files add their length and subdirectories recurse. If file is null or listFiles returns
        // null, the resulting exception is caught and the sum gathered so far is returned. A
        // missing or null directory therefore counts as 0.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 清除所有缓存
     */
    public static boolean clearAllCache(Context context) {
        // The return value comes only from the external cache deletion. When external storage is
        // not mounted, true is returned.
        Boolean isClear = true;
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            isClear = deleteDir(context.getExternalCacheDir());
        }
        return isClear;
    }

    /**
     * 先递归删除目录下的所有内容，全部删除成功后再删除dir本身。
     */
    private static boolean deleteDir(File dir) {
        // Children are deleted depth-first and the walk stops at the first failure, leaving the
        // rest in place. The directory itself is deleted last because File.delete fails on a
        // non-empty directory, so the cache directory itself is removed too.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) return false;
            }
        }
        // A null dir yields false; for a plain file this simply deletes the file.
        return dir != null && dir.delete();
    }

    public static void cleanWebviewCache() {
        // WebView instances must be created on the main thread, so calls from other threads are
        // reposted through ThreadUtils.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            internalClearWebviewCache();
        } else {
            ThreadUtils.postMainThread(new Runnable() {
                @Override
                public void run() {
                    internalClearWebviewCache();
                }
            });
        }
    }

    private static void internalClearWebviewCache() {
        try {
            // 清理tbs x5 webview缓存
            CookieSyncManager.createInstance(WeexApplication.getContext().getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            // 清理系统 webview缓存
            android.webkit.CookieSyncManager.createInstance(WeexApplication.getContext().getApplicationContext());
            android.webkit.CookieManager webCookieManager = android.webkit.CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webCookieManager.removeSessionCookies(null);
                webCookieManager.removeAllCookie();
                webCookieManager.flush();
            } else {
                webCookieManager.removeAllCookie();
                android.webkit.CookieSyncManager.getInstance().sync();
            }

            // Clears web storage and drops the WebView databases by name. It then creates a
            // throwaway WebView of each kind only to call clearCache(true), which also removes the
            // on-disk cache files.
            WebStorage.getInstance().deleteAllData();
            WeexApplication.getContext().deleteDatabase("webview.db");
            WeexApplication.getContext().deleteDatabase("webviewCache.db");
            WebView webView = new WebView(WeexApplication.getContext());
            webView.clearCache(true);
            com.tencent.smtt.sdk.WebView m_webview = new com.tencent.smtt.sdk.WebView(WeexApplication.getContext());
            m_webview.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
