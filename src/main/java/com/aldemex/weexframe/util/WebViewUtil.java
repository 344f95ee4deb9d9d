/*
 * Adds an access_token query parameter to a WebView link while keeping any #fragment at the end.
 */
package com.aldemex.weexframe.util;

import android.text.TextUtils;

/**
 * WebView 链接处理
 */
public class WebViewUtil {

    /**
     * 在链接的查询参数中加入 access_token（加在 # 之前）；没有 token 或链接为空时原样返回
     */
    public static String addTokenUrl(String url, String token) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return url;
        }
        // Only the first '#' splits the link, so everything after it stays in the fragment.
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        // For example "a.html?x=1#top" with token "t" becomes "a.html?x=1&access_token=t#top"; the
        // token is appended as given, without encoding.
        return base + (base.contains("?") ? "&" : "?") + "access_token=" + token + fragment;
    }
}
