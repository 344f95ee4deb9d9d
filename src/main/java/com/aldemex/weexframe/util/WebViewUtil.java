package com.aldemex.weexframe.util;

import android.text.TextUtils;

/**
 * 网页地址相关工具
 */
public class WebViewUtil {

    /**
     * 地址带上 access_token 参数；地址或 token 为空时原样返回
     */
    public static String addTokenUrl(String url, String token) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "access_token=" + token;
    }
}
