/*
 * Sends JSON requests to the app server through VKHttp's shared client and funnels every outcome
 * into one deliver step. The entry points in RequestAsyncManager build an HttpRequestModule
 * holding url, body, parse class, callback and the token read at send time, and request enqueues
 * it. Each path (bad url, network failure, body read failure, or a parsed response) calls deliver,
 * which posts to VKHttp's delivery, lets the single static interceptor claim the result, then
 * routes to onSuccess or onError by whether the model holds an exception. downLoadFile is separate
 * and blocking.
 */
package com.bellelia.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aldemex.http.VKHttp;
import com.bellelia.user.UserHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应用服务端的网络请求。请求体为 JSON，已登录时带上 token；回调在主线程。
 * 收到响应（HTTP 2xx 且能解析）时回调 onSuccess，由 isSuccess 区分业务成功与失败；
 * 网络失败、HTTP 状态码非 2xx 或响应无法解析时回调 onError。
 */
public class HttpManager {
    /**
     * Content type for every POST body; GET requests carry no body.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * One process-wide interceptor, read inside each delivered task; setInterceptor replaces any
     * earlier one, and null turns interception off.
     */
    private static HttpResInterceptor interceptor;

    /**
     * On onError the model may still hold a parsed res and body, since a non-2xx reply is parsed
     * before the exception is added.
     */
    public interface HttpCallback {
        void onSuccess(ResponseModel responseModel);

        void onError(ResponseModel responseModel);
    }

    /**
     * All three are called on the thread that calls downLoadFile; progress runs 0 to 100 and is
     * reported only when the server sends a length.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /**
     * 响应切面，在回调之前调用；返回 true 表示已处理该响应（如 token 失效），不再回调
     */
    public interface HttpResInterceptor {
        /**
         * Called for errors as well as successes, before the callback.
         */
        boolean onResponse(Context context, HttpRequestModule requestModule, ResponseModel responseModel);
    }

    public static void setInterceptor(HttpResInterceptor httpResInterceptor) {
        interceptor = httpResInterceptor;
    }

    public static class RequestAsyncManager {

        public static void requestPost(Context context, String url, Object body, Class<?> parseClass, HttpCallback callback) {
            // A null body stays null, which requestPostString turns into an empty JSON object;
            // otherwise fastjson serializes the object.
            requestPostString(context, url, body == null ? null : JSON.toJSONString(body), parseClass, callback);
        }

        public static void requestPostMap(Context context, String url, Map<String, ?> params, Class<?> parseClass, HttpCallback callback) {
            // The map is serialized by SingleRequest; a null map also becomes "{}".
            requestPostString(context, url, SingleRequest.mapToRequest(params), parseClass, callback);
        }

        public static void requestPostString(Context context, String url, String json, Class<?> parseClass, HttpCallback callback) {
            // Null JSON becomes "{}" so the call is still a POST; the token is read now and kept
            // in the module with the other inputs.
            request(context, new HttpRequestModule(url, json == null ? "{}" : json, parseClass, callback, UserHelper.getToken()));
        }

        public static void requestGetString(Context context, String url, Class<?> parseClass, HttpCallback callback) {
            // A null body makes request build a GET.
            request(context, new HttpRequestModule(url, null, parseClass, callback, UserHelper.getToken()));
        }
    }

    private static void request(final Context context, final HttpRequestModule module) {
        Request.Builder builder = new Request.Builder();
        try {
            // The url goes through VKHttp.url first; a malformed result makes the builder throw
            // IllegalArgumentException, which is delivered to onError instead of escaping to the
            // caller.
            builder.url(VKHttp.url(module.getUrl()));
        } catch (IllegalArgumentException e) {
            deliver(context, module, error(null, e));
            return;
        }
        // A null or empty token sends the request with no Authorization header.
        if (!TextUtils.isEmpty(module.getOldToken())) {
            builder.header("Authorization", "Bearer " + module.getOldToken());
        }
        // Only a non-null body makes this a POST; without it the builder's default GET is used.
        if (module.getRequestBody() != null) {
            builder.post(RequestBody.create(MEDIA_TYPE_JSON, module.getRequestBody()));
        }
        VKHttp.getInstance().enqueue(builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response to parse, so a fresh model carries only the IOException.
                deliver(context, module, error(null, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content;
                try {
                    // Reading the body can fail part way; that goes to onError with no parsed
                    // content.
                    content = response.body().string();
                } catch (IOException e) {
                    deliver(context, module, error(null, e));
                    return;
                }
                // Parsed even for non-2xx statuses, so an error body from the server still fills
                // res and msg.
                ResponseModel model = SingleRequest.parseResponse(content, module.getParseClass());
                if (!response.isSuccessful()) {
                    // Example: a 401 with a JSON body keeps its parsed res, so getErrorMessage
                    // returns the server's msg, yet the exception sends it to onError.
                    model = error(model, new IOException("HTTP " + response.code() + " " + response.message()));
                }
                deliver(context, module, model);
            }
        });
    }

    /**
     * Reuses the given model so parsed fields survive, or makes an empty one; the exception set
     * here replaces any parse exception already on it.
     */
    private static ResponseModel error(ResponseModel model, Exception e) {
        if (model == null) {
            model = new ResponseModel();
        }
        model.setException(e);
        return model;
    }

    private static void deliver(final Context context, final HttpRequestModule module, final ResponseModel model) {
        // The interceptor and the callbacks all run inside this posted task, not on OkHttp's
        // network thread.
        VKHttp.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // Returning true suppresses the callback entirely, so the interceptor then owns
                // the result; the module gives it every input needed to send the same request
                // again.
                if (interceptor != null && interceptor.onResponse(context, module, model)) {
                    return;
                }
                HttpCallback callback = module.getHttpCallback();
                if (callback == null) {
                    return;
                }
                // Exception set means onError; a parsed reply whose ret is not "0" still reaches
                // onSuccess.
                if (model.getException() == null) {
                    callback.onSuccess(model);
                } else {
                    callback.onError(model);
                }
            }
        });
    }

    /**
     * 同步下载到 saveDir/fileName，回调在调用线程
     */
    public static void downLoadFile(String url, String saveDir, String fileName, OnDownloadListener listener) {
        // Blocking execute, so on Android this has to run off the main thread; try-with-resources
        // closes the response on every path.
        try (Response response = VKHttp.getInstance().execute(new Request.Builder().url(VKHttp.url(url)).build())) {
            if (!response.isSuccessful()) {
                // A non-2xx status goes to onDownloadFailed through the catch below, before any
                // file is created.
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            File dir = new File(saveDir);
            // The result is ignored: an existing directory is fine, and one that cannot be made
            // surfaces when FileOutputStream throws.
            dir.mkdirs();
            File file = new File(dir, fileName);
            // Is -1 when the server sends no length; then no progress is reported, only the final
            // success.
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Multiplying before dividing keeps integer precision: 4096 of 8192 bytes
                        // gives 50. This runs once per read chunk, so the same percentage can
                        // repeat.
                        listener.onDownloading((int) (done * 100 / total));
                    }
                }
            }
            // Reached after both streams are closed, so the whole file has been written.
            listener.onDownloadSuccess(file);
        } catch (Exception e) {
            // Any exception, whether network, HTTP status or file I/O, is passed here instead of
            // thrown.
            listener.onDownloadFailed(e);
        }
    }
}
