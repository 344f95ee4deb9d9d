/*
 * Central request runner. PostRequest builds a POST, resolves its address through url(), and hands
 * it to execute(), which retries on IOException using the shared retryCount. enqueue applies the
 * same retry rule to asynchronous calls. The client, the main-thread Handler and the retry count
 * live in one eagerly created instance returned by getInstance(), so changes made through the
 * setters affect every later request that goes through it.
 */
package com.aldemex.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aldemex.http.request.PostRequest;
import com.aldemex.http.utils.HttpLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求入口：持有全局 OkHttpClient、主线程分发 Handler 和失败重试次数。
 * 设置了系统属性 api.server（如 http://127.0.0.1:18080）时，所有请求改发到该服务器，路径和参数不变。
 */
public class VKHttp {
    private static final VKHttp INSTANCE = new VKHttp();

    /**
     * Only this default client carries HttpLogger; a client passed to setOkHttpClient logs only if
     * it adds its own interceptor.
     */
    private OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new HttpLogger()).build();
    /**
     * Created on the main looper, so work posted to it runs on the UI thread.
     */
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private int retryCount = 3;

    public static VKHttp getInstance() {
        return INSTANCE;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * 请求的实际地址：api.server 设置时换成该服务器的协议、主机和端口
     */
    public static HttpUrl url(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        // The property is read on every call, so setting or clearing it takes effect from the next
        // request on.
        String server = System.getProperty("api.server");
        if (TextUtils.isEmpty(server)) {
            return httpUrl;
        }
        HttpUrl serverUrl = HttpUrl.get(server);
        // port() falls back to the scheme's default (80 for http, 443 for https) when the server
        // address gives none.
        return httpUrl.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 同步执行，连接失败时最多重试 retryCount 次
     */
    public Response execute(Request request) throws IOException {
        // i counts failed attempts: with retryCount 3 the request runs at most 4 times, and with 0
        // or a negative value exactly once.
        for (int i = 0; ; i++) {
            try {
                // A new Call is made for each attempt because an OkHttp Call can be executed only
                // once.
                return okHttpClient.newCall(request).execute();
            } catch (IOException e) {
                if (i >= retryCount) {
                    throw e;
                }
            }
        }
    }

    /**
     * 异步执行，连接失败时最多重试 retryCount 次；回调在 OkHttp 的工作线程
     */
    public void enqueue(Request request, final Callback callback) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            // This field lives in the anonymous callback, and the callback itself is re-enqueued
            // below, so the count carries across retries.
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retried++ < retryCount) {
                    // clone() gives a fresh Call for the same request, because the failed Call
                    // cannot be enqueued again.
                    call.clone().enqueue(this);
                } else {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every HTTP response is passed on, including error status codes; only an
                // IOException triggers a retry.
                callback.onResponse(call, response);
            }
        });
    }
}
