/*
 * Holds the five inputs of one call in final fields, set once by a package-private constructor, so
 * only code in this package creates it and no setter changes it afterwards.
 */
package com.bellelia.net;

/**
 * 一次请求的信息，交给响应切面（如 token 失效后刷新 token 再用同样的参数重发）
 */
public class HttpRequestModule {
    private final String url;
    /**
     * Null means the request went out as a GET; POSTs made through HttpManager hold at least "{}".
     */
    private final String requestBody;
    private final Class<?> parseClass;
    private final HttpManager.HttpCallback httpCallback;
    /**
     * Can be null or empty, in which case no Authorization header was sent.
     */
    private final String oldToken;

    HttpRequestModule(String url, String requestBody, Class<?> parseClass, HttpManager.HttpCallback httpCallback, String oldToken) {
        this.url = url;
        this.requestBody = requestBody;
        this.parseClass = parseClass;
        this.httpCallback = httpCallback;
        this.oldToken = oldToken;
    }

    public String getUrl() {
        return url;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public Class<?> getParseClass() {
        return parseClass;
    }

    public HttpManager.HttpCallback getHttpCallback() {
        return httpCallback;
    }

    /**
     * 发出请求时使用的 token
     */
    public String getOldToken() {
        return oldToken;
    }
}
