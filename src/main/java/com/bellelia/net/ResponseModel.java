/*
 * The result of one HTTP call as callbacks see it: raw text, parsed res header, typed data and any
 * exception. The setters are package-private, so only code in the net package fills it. Callers
 * read it through isSuccess, which needs no exception, a parsed res and ret "0", and through
 * getErrorMessage.
 */
package com.bellelia.net;

import android.text.TextUtils;

/**
 * 服务端响应。服务端返回的 JSON 结构为 {"ret":"0","errorCode":"","msg":"","data":{}}：
 * ret 为 "0" 表示成功，errorCode 为业务错误码，msg 为提示信息，data 为业务数据（getBody 按请求时的类解析）。
 * 网络失败、HTTP 状态码非 2xx 或无法解析时 exception 不为空。
 */
public class ResponseModel {
    /**
     * Raw body text, kept even when parsing fails; null when the body was never read.
     */
    private String responseContent;
    /**
     * Null when the body could not be parsed.
     */
    private Res res;
    /**
     * Typed according to the request's parse class; see SingleRequest.parseBody.
     */
    private Object body;
    private Throwable exception;

    public boolean isSuccess() {
        // Example: ret "0" on a 500 response is still false, because the HTTP error set exception.
        return exception == null && res != null && "0".equals(res.getRet());
    }

    public Object getBody() {
        return body;
    }

    public Res getRes() {
        return res;
    }

    public String getResMessage() {
        // Gives null when no res was parsed.
        return res == null ? null : res.getMsg();
    }

    public String getResponseContent() {
        return responseContent;
    }

    /**
     * 服务端给了提示信息时用它，否则用异常信息
     */
    public String getErrorMessage() {
        if (!TextUtils.isEmpty(getResMessage())) {
            return getResMessage();
        }
        // Example: a network timeout has no res, so the IOException's message is returned; null
        // when neither exists.
        return exception == null ? null : exception.getMessage();
    }

    public Throwable getException() {
        return exception;
    }

    void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    void setRes(Res res) {
        this.res = res;
    }

    void setBody(Object body) {
        this.body = body;
    }

    void setException(Throwable exception) {
        this.exception = exception;
    }

    /**
     * 响应头部信息：ret、errorCode、msg
     */
    public static class Res {
        /**
         * Filled from the top-level JSON keys by name; data is parsed separately into body.
         */
        private String ret;
        private String errorCode;
        private String msg;

        public String getRet() {
            return ret;
        }

        public void setRet(String ret) {
            this.ret = ret;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
