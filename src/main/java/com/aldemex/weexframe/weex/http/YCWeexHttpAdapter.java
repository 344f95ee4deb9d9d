/*
 * Serves Weex network requests with OkHttp. sendRequest builds a request from the WXRequest: the
 * URL passes through VKHttp.url, headers come from paramMap, the method defaults to GET, and other
 * methods get a body. It enqueues the request on a client that uses the request's timeout. Success
 * and failure both fill a single WXResponse, and every listener callback after onHttpStart is
 * posted to the main thread through one Handler.
 */
package com.aldemex.weexframe.weex.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aldemex.http.VKHttp;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.weex.adapter.IWXHttpAdapter;
import org.apache.weex.common.WXRequest;
import org.apache.weex.common.WXResponse;

/**
 * Weex 页面的网络请求（stream 等）：用 OkHttp 发出，地址经 VKHttp.url（设置了 api.server 时改发到该服务器），结果回到主线程
 */
public class YCWeexHttpAdapter implements IWXHttpAdapter {
    /**
     * One main-looper Handler shared by all requests; posts from it run in the order they were
     * made.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            // onHttpStart runs on the caller's thread before any other callback, even when
            // building the URL then fails.
            listener.onHttpStart();
        }
        final WXResponse wxResponse = new WXResponse();
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(VKHttp.url(request.url));
        } catch (RuntimeException e) {
            fail(listener, wxResponse, e);
            return;
        }
        if (request.paramMap != null) {
            // paramMap is used as the request headers, each entry copied as one header; a
            // Content-Type entry also sets the body's media type below.
            for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // An empty or null method means GET; others are upper-cased, so "post" becomes "POST".
        String method = TextUtils.isEmpty(request.method) ? "GET" : request.method.toUpperCase();
        RequestBody body = null;
        // OkHttp rejects a body for GET and HEAD and requires one for POST, PUT and PATCH, so only
        // GET and HEAD go without a body; a null body is sent as an empty string.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            String contentType = request.paramMap == null ? null : request.paramMap.get("Content-Type");
            // Without a Content-Type header the body is typed application/x-www-form-urlencoded.
            body = RequestBody.create(MediaType.parse(contentType == null ? "application/x-www-form-urlencoded" : contentType),
                    request.body == null ? "" : request.body);
        }
        builder.method(method, body);
        // A new client is built per request so that each request gets its own timeout, used for
        // both connecting and reading; in OkHttp a timeoutMs of 0 means no timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(request.timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(request.timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        // enqueue runs the call on OkHttp's threads, so the callbacks below fill wxResponse off
        // the main thread and hand it over through mainHandler.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, wxResponse, e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final Map<String, List<String>> headers = response.headers().toMultimap();
                // The status code is set before the body is read; if that read fails, fail
                // overwrites it with -1.
                wxResponse.statusCode = String.valueOf(response.code());
                try {
                    // bytes() reads the whole body into memory; a missing body gives an empty
                    // array rather than null.
                    wxResponse.originalData = response.body() == null ? new byte[0] : response.body().bytes();
                } catch (IOException e) {
                    fail(listener, wxResponse, e);
                    return;
                }
                // A non-2xx answer still carries its body, and is marked by errorCode set to the
                // HTTP code (e.g. "404") and errorMsg set to the reason phrase.
                if (!response.isSuccessful()) {
                    wxResponse.errorCode = String.valueOf(response.code());
                    wxResponse.errorMsg = response.message();
                }
                // This is posted before finish on the same main-thread Handler, so the listener
                // sees onHeadersReceived before onHttpFinish.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onHeadersReceived(response.code(), headers);
                        }
                    }
                });
                finish(listener, wxResponse);
            }
        });
    }

    /** A request that got no answer: status and error code -1, with the exception's message. */
    private void fail(OnHttpListener listener, WXResponse response, Exception e) {
        response.statusCode = "-1";
        response.errorCode = "-1";
        response.errorMsg = e.getMessage();
        finish(listener, response);
    }

    /**
     * The WXResponse is handed over whole; when the listener is null the result is discarded.
     */
    private void finish(final OnHttpListener listener, final WXResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        });
    }
}
