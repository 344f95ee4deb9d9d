/*
 * Turns Weex bundle paths into page addresses, passing the assets, SD-card and cache forms to
 * WeexCoreManager and building the storage form itself.
 */
package com.aldemex.weexframe.util;

import android.content.Context;

import com.wx.aldemex.core.WeexCoreManager;

/**
 * weex 页面地址：assets、缓存、sd 卡，由 WeexCoreManager 拼出
 */
public class OpenWeexHelper {

    /**
     * Delegates unchanged to WeexCoreManager, as do the two methods below.
     */
    public static String getAssessURL(String url) {
        return WeexCoreManager.getAssessURL(url);
    }

    public static String getSdCardURL(String url) {
        return WeexCoreManager.getSdCardURL(url);
    }

    public static String getCacheUrl(Context context, String bundleLocalURL, String tag) {
        return WeexCoreManager.getCacheUrl(context, bundleLocalURL, tag);
    }

    /**
     * sd 卡上的绝对路径转为页面地址，如 "/sdcard/w/p.js" 为 "storage:///sdcard/w/p.js"
     */
    public static String makeSdCardUrl(String absolutePath) {
        return "storage://" + absolutePath;
    }
}
