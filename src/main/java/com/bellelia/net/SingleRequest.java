/*
 * Turns request maps into JSON and turns response text into a ResponseModel with fastjson.
 * parseResponse catches any exception while parsing: it stores the raw text first, then the res
 * header from the top-level keys, then data converted by parseBody. A failure at any step is
 * recorded as the model's exception, and whatever was filled before it is kept.
 */
package com.bellelia.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.Map;

/**
 * 请求参数的组装和响应的解析
 */
public class SingleRequest {

    public static String mapToRequest(Map<String, ?> params) {
        // A null map gives an empty JSON object, matching what requestPostString sends for a null
        // body.
        return params == null ? "{}" : JSON.toJSONString(params);
    }

    /**
     * 解析响应；data 为数组时 body 是 parseClass 的 List，为对象时是 parseClass 的实例，
     * parseClass 为 String 时是 data 的文本，parseClass 为空时是 data 原样。解析失败记在 exception 里。
     */
    public static ResponseModel parseResponse(String content, Class<?> parseClass) {
        ResponseModel model = new ResponseModel();
        // Set before parsing so the raw text is there even when the rest fails.
        model.setResponseContent(content);
        try {
            JSONObject json = JSON.parseObject(content);
            // fastjson returns null for null or blank text; that is treated as a parse failure,
            // not as a model with no res.
            if (json == null) {
                throw new JSONException("响应内容为空");
            }
            model.setRes(json.toJavaObject(ResponseModel.Res.class));
            // Only the data key becomes body; ret, errorCode and msg went to res above.
            model.setBody(parseBody(json.get("data"), parseClass));
        } catch (Exception e) {
            model.setException(e);
        }
        return model;
    }

    private static Object parseBody(Object data, Class<?> parseClass) {
        // With no conversion asked for, or nothing to convert, the raw fastjson value (JSONObject,
        // JSONArray or primitive) is returned.
        if (data == null || parseClass == null || parseClass == Object.class) {
            return data;
        }
        if (parseClass == String.class) {
            // Example: data {"a":1} with String.class gives the text {"a":1}; a string data is
            // returned unchanged.
            return data instanceof String ? data : JSON.toJSONString(data);
        }
        if (data instanceof JSONArray) {
            // Arrays convert element by element, so body is a List even though parseClass names
            // the element type.
            return ((JSONArray) data).toJavaList(parseClass);
        }
        // Objects and scalars go through fastjson's bean cast; a mismatch throws and lands in
        // parseResponse's catch.
        return TypeUtils.castToJavaBean(data, parseClass);
    }
}
