/*
 * Holds an OkHttp call, its callback and the params that produced it. start() enqueues the call at
 * most once, cancel() takes effect only after start() and only the first time, and getParams()
 * returns the params as given.
 */
package com.zalvania.wx.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class RequestHandler<T> {

    private final Call call;
    private final Callback callback;
    private final T params;

    private boolean isExecuted = false;
    private boolean isCanceled = false;

    public RequestHandler(
            T params,
            Call call,
            Callback callback) {
        this.call = call;
        this.callback = callback;
        this.params = params;
    }

    public void start() {
        if (isExecuted) return;
        isExecuted = true;
        call.enqueue(callback);
    }

    public void cancel() {
        // A cancel before start() does nothing and sets no flag, so a later start() still enqueues
        // the call.
        if (!isExecuted || isCanceled) return;
        if (call != null) {
            call.cancel();
            isCanceled = true;
        }
    }

    public T getParams() {
        return params;
    }
}
