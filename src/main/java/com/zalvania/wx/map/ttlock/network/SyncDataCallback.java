/*
 * Receives the outcome of a key-data sync: an error with its type, or a parsed SyncDataResult.
 */
package com.zalvania.wx.map.ttlock.network;

public interface SyncDataCallback {

    /**
     * 請求錯誤時調用
     */
    void onError(int errorType, Exception exception);

    /**
     * 請求鍵值數據成功時調用
     */
    void onFinish(SyncDataResult result, String message);

}
