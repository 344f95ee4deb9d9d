package com.aldemex.weexframe;

import com.alibaba.fastjson.JSON;

import org.apache.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/** A page's JS callback for tests: keeps each reply as the page gets it (fastjson's JSON form). */
public class JsReply implements JSCallback {
    public final List<Object> values = new ArrayList<>();

    @Override
    public void invoke(Object data) {
        values.add(JSON.toJSON(data));
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        invoke(data);
    }

    public Object last() {
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** The "code" of the last reply. */
    public int code() {
        return JSON.parseObject(JSON.toJSONString(last())).getIntValue("code");
    }
}
