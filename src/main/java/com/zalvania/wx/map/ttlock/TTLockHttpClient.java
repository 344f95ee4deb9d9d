/*
 * Builds OkHttp calls for two sync endpoints: a form POST for syncData and a plain GET for
 * wxSyncData. Each call is wrapped in an OkHttp Callback that turns the outcome into either
 * onFinish(result, raw body) or onError with one of the negative codes below. Neither method
 * enqueues the call. It is handed with that callback to the returned request handler, and an
 * unparseable URL yields null instead. Each call gets its own freshly built OkHttpClient.
 */
package com.zalvania.wx.map.ttlock;

import android.util.Log;

import com.aldemex.http.VKHttp;
import com.zalvania.wx.map.ttlock.network.SyncDataCallback;
import com.zalvania.wx.map.ttlock.network.SyncDataParams;
import com.zalvania.wx.map.ttlock.network.SyncDataRequestHandler;
import com.zalvania.wx.map.ttlock.network.SyncDataResult;
import com.zalvania.wx.map.ttlock.network.WxSyncDataCallback;
import com.zalvania.wx.map.ttlock.network.WxSyncDataParams;
import com.zalvania.wx.map.ttlock.network.WxSyncDataRequestHandler;
import com.zalvania.wx.map.ttlock.network.WxSyncDataResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class TTLockHttpClient {

    public static final String TAG = TTLockHttpClient.class.getSimpleName();

    public static final int URL_INVALID = -1;
    /**
     * These codes are the first argument of onError. CONNECT_FAILED covers transport IOExceptions,
     * HTTP_ERROR non-2xx responses, PARSE_ERROR any exception while parsing or delivering a
     * result, and RESULT_FAILED a nonzero code from the server.
     */
    public static final int CONNECT_FAILED = -2;
    public static final int HTTP_ERROR = -3;
    public static final int PARSE_ERROR = -4;
    public static final int RESULT_FAILED = -5;

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public SyncDataRequestHandler syncData(String url, final SyncDataParams params, final SyncDataCallback callback) {
        // The URL must pass HttpUrl.parse before VKHttp.url is consulted. A null from either
        // leaves httpUrl null, and the method then returns null, so callers must check the handler
        // before using it.
        final HttpUrl httpUrl = HttpUrl.parse(url) == null ? null : VKHttp.url(url);
        if (httpUrl == null) {
            return null;
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("clientId", params.clientId);
        builder.add("accessToken", params.accessToken);
        builder.add("lastUpdateDate", String.valueOf(params.lastUpdateDate));
        // This is the time the body is built, in epoch milliseconds, not the time the request is
        // sent.
        builder.add("date", String.valueOf(System.currentTimeMillis()));

        Call call = postMethod(httpUrl, builder.build());

        Callback okCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so this branch
                    // needs no explicit close.
                    String content = response.body().string();
                    Log.d(TAG, "response length: " + content.length());
                    try {
                        SyncDataResult result = SyncDataResult.from(new JSONObject(content));
                        // Only an errcode of zero counts as success. Any other value is reported
                        // as RESULT_FAILED, carrying the server's description as the message.
                        if (result.getErrcode() != 0) {
                            callback.onError(RESULT_FAILED, new Exception(result.getDescription()));
                        } else {
                            // onFinish runs inside the try, so an exception thrown by the caller's
                            // own handler is also caught and reported as PARSE_ERROR, after
                            // onFinish was already entered.
                            callback.onFinish(result, content);
                        }
                    } catch (Exception e) {
                        callback.onError(PARSE_ERROR, e);
                    }
                } else {
                    // The body of a non-2xx response is never read. Closing it releases the
                    // connection, and response.code() still works afterwards; for example, a 404
                    // is reported as "HTTP CODE: 404".
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };

        return new SyncDataRequestHandler(params, call, okCallback);
    }

    public WxSyncDataRequestHandler wxSyncData(String url, final WxSyncDataParams params, final WxSyncDataCallback callback) {
        final HttpUrl httpUrl = HttpUrl.parse(url) == null ? null : VKHttp.url(url);
        if (httpUrl == null) {
            return null;
        }

        // Unlike syncData, nothing from params is put into the request; params only travel with
        // the returned handler.
        Call call = getMethod(httpUrl);

        Callback okCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    Log.d(TAG, "response length: " + content.length());
                    try {
                        WxSyncDataResult result = WxSyncDataResult.from(new JSONObject(content));
                        // The handling matches syncData, except that the result's code and message
                        // fields decide success and supply the error text.
                        if (result.getCode() != 0) {
                            callback.onError(RESULT_FAILED, new Exception(result.getMessage()));
                        } else {
                            callback.onFinish(result, content);
                        }
                    } catch (Exception e) {
                        callback.onError(PARSE_ERROR, e);
                    }
                } else {
                    response.close();
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };

        return new WxSyncDataRequestHandler(params, call, okCallback);
    }

    /**
     * A new client, with its own connection pool and dispatcher, is built for every call. Connect
     * and write time out after 10 seconds, reads after 30.
     */
    private OkHttpClient getHttpClientInstance() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private Call getMethod(HttpUrl url) {
        Request request = new Request.Builder().url(url).get().build();
        return getHttpClientInstance().newCall(request);
    }

    private Call postMethod(HttpUrl url, RequestBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        return getHttpClientInstance().newCall(request);
    }

    private Call postJsonMethod(HttpUrl url, String content) {
        System.out.println("URL: " + url.toString());
        System.out.println("Content: " + content);

        return postMethod(url, RequestBody.create(MEDIA_TYPE_JSON, content));
    }

}
