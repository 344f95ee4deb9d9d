/*
 * Holds one activity result (request code, result code and result Intent) in final fields.
 * GardenerWXWebView subscribes to it on the main thread and hands the three values to
 * X5WebChromeClient.onActivityResult.
 */
package com.aldemex.weexframe.weex;

import android.content.Intent;

/**
 * Weex 页面的 onActivityResult，转给页面内网页组件的文件选择（X5WebChromeClient）
 */
public class WeexWebViewUploadFileEvent {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public WeexWebViewUploadFileEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
