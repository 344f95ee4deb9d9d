/*
 * Collects a URL and a JSON body and runs them as one synchronous POST through VKHttp, so the
 * api.server redirection and the retry rule both apply.
 */
package com.aldemex.http.request;

import com.aldemex.http.VKHttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POST 请求：upJson 设置 JSON 请求体，execute 同步执行
 */
public class PostRequest {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    private final String url;
    /**
     * Defaults to an empty JSON object, so calling execute without upJson still sends "{}".
     */
    private RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, "{}");

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest upJson(String json) {
        body = RequestBody.create(MEDIA_TYPE_JSON, json);
        return this;
    }

    public Response execute() throws IOException {
        return VKHttp.getInstance().execute(new Request.Builder().url(VKHttp.url(url)).post(body).build());
    }
}
