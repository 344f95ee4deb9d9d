/*
 * Forwards to FileCache.getWeexFilePath to get the cache directory path for Weex app packages
 * under a tag.
 */
package com.wx.aldemex.core.util;

import android.content.Context;

import com.bellelia.utils.FileCache;

/**
 * Weex 应用包的缓存目录
 */
public class WeexFileCache {

    public static String getWeexFilePath(Context context, String tag) {
        return FileCache.getWeexFilePath(context, tag);
    }
}
