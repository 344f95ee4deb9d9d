/*
 * Result object for validating either pay parameters or pay-result query parameters. The two
 * success methods set the flag and store the parsed parameters; the two failure methods share
 * fail, which stores the message and the offending input. Callers check isCheckSuccess before
 * reading getPayInfo or getQueryPayResultInfo; a failure does not clear parameters stored by an
 * earlier success.
 */
package com.aldemex.weexframe.pay.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 支付 / 查询支付结果参数的校验结果：成功时带上解析好的参数，失败时带上提示信息和出错的参数
 */
public class CheckPayParamsInfo {
    private boolean checkSuccess;
    private String errMsg;
    /**
     * The raw offending input, of any type; getErrResult converts it anew on each call.
     */
    private Object errResult;
    private RequestPayParams payInfo;
    private QueryPayResultInfo queryPayResultInfo;

    public void checkPayFailure(String errMsg, Object errResult) {
        fail(errMsg, errResult);
    }

    public void checkPaySuccess(RequestPayParams payInfo) {
        this.checkSuccess = true;
        this.payInfo = payInfo;
    }

    public void checkQueryResultFailure(String errMsg, Object errResult) {
        fail(errMsg, errResult);
    }

    public void checkPayResultSuccess(QueryPayResultInfo queryPayResultInfo) {
        this.checkSuccess = true;
        this.queryPayResultInfo = queryPayResultInfo;
    }

    private void fail(String errMsg, Object errResult) {
        this.checkSuccess = false;
        this.errMsg = errMsg;
        this.errResult = errResult;
    }

    public boolean isCheckSuccess() {
        return checkSuccess;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * 出错的参数转成 JSON 对象；参数不是 JSON（空、不能解析的文本）时为 null
     */
    public JSONObject getErrResult() {
        // Null or an existing JSONObject is returned as it is.
        if (errResult == null || errResult instanceof JSONObject) {
            return (JSONObject) errResult;
        }
        try {
            // Strings are parsed as JSON text, other objects are converted by toJSON. For example,
            // "abc" fails to parse and "[1]" yields an array, so both give null, while a bean
            // becomes a JSONObject of its properties.
            Object json = errResult instanceof String ? JSON.parse((String) errResult) : JSON.toJSON(errResult);
            return json instanceof JSONObject ? (JSONObject) json : null;
        } catch (Exception e) {
            return null;
        }
    }

    public RequestPayParams getPayInfo() {
        return payInfo;
    }

    public QueryPayResultInfo getQueryPayResultInfo() {
        return queryPayResultInfo;
    }
}
