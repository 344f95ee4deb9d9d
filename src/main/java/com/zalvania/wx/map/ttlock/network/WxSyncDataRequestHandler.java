package com.zalvania.wx.map.ttlock.network;

import com.zalvania.wx.map.network.request.RequestHandler;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * 请求鍵值數據
 */
public class WxSyncDataRequestHandler extends RequestHandler<WxSyncDataParams> {

    /**
     * Request params
     *
     * @param params   params
     * @param call     okhttp call
     * @param callback callback
     */
    public WxSyncDataRequestHandler(WxSyncDataParams params, Call call, Callback callback) {
        // Adds nothing of its own. It only binds RequestHandler to WxSyncDataParams.
        super(params, call, callback);
    }
}
