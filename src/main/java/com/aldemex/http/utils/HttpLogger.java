/*
 * OkHttp interceptor that measures the time around chain.proceed, so the logged milliseconds cover
 * the rest of the chain including the network exchange.
 */
package com.aldemex.http.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求日志，debug(true) 时打印每个请求的地址、状态码和耗时
 */
public class HttpLogger implements Interceptor {
    private static final String TAG = "VKHttp";
    /**
     * Volatile, so a change made from any thread is seen by interceptors running on OkHttp's
     * threads; logging is on by default.
     */
    private static volatile boolean debug = true;

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        // If proceed throws, the exception passes straight through and nothing is logged for that
        // attempt.
        Response response = chain.proceed(request);
        if (debug) {
            Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code() + " (" + (System.currentTimeMillis() - start) + "ms)");
        }
        return response;
    }
}
