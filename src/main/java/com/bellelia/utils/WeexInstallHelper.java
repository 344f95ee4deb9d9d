/*
 * Installs the bundled Weex resources. copyAssets recursively copies the assets/dist tree into
 * FileCache.getWeexFilePath(appId), and a failed copy deletes that directory. The resource version
 * is stored under SPConstants.KEY_MAIN_APP_LAST_VERSION. cacheFileIsNew compares the stored
 * version with the package versionName so that the caller can decide whether to copy again;
 * Utils.getAppLastVersion reads the same key.
 */
package com.bellelia.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bellelia.constants.SPConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 内置 Weex 资源（assets/dist）的安装：拷贝到缓存目录，记录资源版本
 */
public class WeexInstallHelper {
    private static final String ASSETS_DIR = "dist";

    /**
     * Overwrites the stored version, which cacheFileIsNew and Utils.getAppLastVersion read back.
     */
    public static void saveLastVersion(Context context, String version) {
        SPManager.getInstance().putString(SPConstants.KEY_MAIN_APP_LAST_VERSION, version);
    }

    /**
     * 缓存资源的版本不低于安装包版本时为最新，否则需要重新拷贝内置资源
     */
    public static boolean cacheFileIsNew(Context context) {
        String lastVersion = SPManager.getInstance().getString(SPConstants.KEY_MAIN_APP_LAST_VERSION);
        // An empty stored value means nothing is recorded, so the result is false. Stored "1.10.0"
        // against package "1.9.2" compares as 1, giving true; "1.2" against "1.2.1" compares as
        // -1, giving false.
        return !TextUtils.isEmpty(lastVersion) && compareVersion(lastVersion, Utils.getAppVersionName(context)) >= 0;
    }

    public static void deleteCacheFile(Context context, String appId) {
        // Removes the whole app directory tree, children before parents.
        delete(new File(FileCache.getWeexFilePath(context, appId)));
    }

    public static void copyAssetsToCache(Context context, String appId) {
        try {
            // The copy overwrites files that have the same name but leaves older files that are no
            // longer in the assets.
            copyAssets(context.getAssets(), ASSETS_DIR, new File(FileCache.getWeexFilePath(context, appId)));
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly copied tree so no half-installed directory remains; the stored
            // version is not changed here.
            deleteCacheFile(context, appId);
        }
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        // AssetManager.list gives child names for a directory and an empty array for a file, which
        // is how the two are told apart; an empty asset directory therefore looks like a file.
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                // Asset paths always use "/", whatever the platform separator is.
                copyAssets(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        // Leaf asset: streams it in 8 KB chunks, and FileOutputStream replaces any existing file
        // at the target.
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    private static void delete(File file) {
        // listFiles returns null for plain files and missing paths, which ends the recursion.
        // Children are deleted first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * 按点分的数字逐段比较，如 "1.10.0" 大于 "1.9.2"
     */
    private static int compareVersion(String v1, String v2) {
        // Compares segment by segment as numbers, and a missing trailing segment counts as 0, so
        // "1.2" equals "1.2.0". For "1.10.0" against "1.9.2", 1 equals 1, then 10 is greater than
        // 9, so the result is 1.
        String[] a = v1.split("\\."), b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // Non-digits are stripped first, so "3-beta" gives 3. A segment with no digits becomes
            // "", fails to parse and counts as 0, as does a value above Integer.MAX_VALUE.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
