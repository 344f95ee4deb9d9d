/*
 * Receives the outcome of the Wx key-data sync: an error with its type, or a parsed
 * WxSyncDataResult.
 */
package com.zalvania.wx.map.ttlock.network;

public interface WxSyncDataCallback {

    /**
     * 請求錯誤時調用
     */
    void onError(int errorType, Exception exception);

    /**
     * 請求鍵值數據成功時調用
     */
    void onFinish(WxSyncDataResult result, String message);

}
