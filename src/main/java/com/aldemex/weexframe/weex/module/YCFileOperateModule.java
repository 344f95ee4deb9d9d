/*
 * Tells JS whether a path names a directory or a file and, for a file, its length in bytes.
 * getFileInfo parses the JSON param and checks the path. Every outcome goes through resultData,
 * which wraps a numeric code (0 for success, 1 for failure), a msg and optional data into one JSON
 * object.
 */
package com.aldemex.weexframe.weex.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * Description：文件类型判断操作
 */

public class YCFileOperateModule extends WXModule {

    /**
     * 获取文件信息
     * @param param {path:"文件路径"}
     */
    @JSMethod(uiThread = true)
    public void getFileInfo(String param, JSCallback jsCallback){
        // If the param is not valid JSON or has no path key, path stays null and the caller gets
        // code 1.
        String path = null;
        try {
            JSONObject jsonObject = JSON.parseObject(param);
            path = jsonObject.getString("path");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path == null) {
            resultData(jsCallback, 1, "参数错误");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            resultData(jsCallback, 1, "文件不存在");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        if (file.isDirectory()) {
            jsonObject.put("type", "directory");
        } else {
            jsonObject.put("type", "file");
            // For example, a 2048-byte file returns data {type:"file", length:2048}; a directory
            // carries no length.
            jsonObject.put("length", file.length());
        }
        resultData(jsCallback, 0, "处理完成", jsonObject);
    }

    private void resultData(JSCallback jsCallback, int code, String msg){
        resultData(jsCallback, code, msg, null);
    }

    /**
     * The data key is left out when obj is null, so error replies hold only code and msg.
     */
    private void resultData(JSCallback jsCallback, int code, String msg, Object obj){
        JSONObject backObj = new JSONObject();
        backObj.put("code", code);
        if(obj != null){
            backObj.put("data", obj);
        }
        backObj.put("msg", msg);

        if(jsCallback != null){
            jsCallback.invoke(backObj);
        }
    }


}
