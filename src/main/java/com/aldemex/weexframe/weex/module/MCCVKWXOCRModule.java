/*
 * Exposes text recognition to Weex pages by delegating to the IOCRProvider that ARouter returns.
 * ocrInit passes apiKey and secretKey to the provider, and openOCRPage starts the provider's
 * capture page for a result. The JS callback and the target file path are kept in fields until
 * onActivityResult sees REQUEST_CODE_OCR. It then reports {res:1, path} or {res:0} and clears the
 * callback, so one capture is pending at a time.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.ocr.FileUtil;
import com.aldemex.router.service.ocr.IOCRProvider;
import com.aldemex.router.service.ocr.OcrInitializationListener;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "mcc_ocr"（文字识别），由 ApplicationHelper 注册：交给 ARouter 找到的 IOCRProvider
 */
public class MCCVKWXOCRModule extends WXModule {

    /**
     * This must match the code openOCRPage passes to the provider, so that onActivityResult
     * recognises the reply.
     */
    private static final int REQUEST_CODE_OCR = 3101;

    private JSCallback ocrCallback;
    private String ocrPath;

    /**
     * 初始化识别 {"apiKey","secretKey"}：成功 {res:1}，失败 {res:0, msg}
     */
    @JSMethod(uiThread = true)
    public void ocrInit(String param, final JSCallback jsCallback) {
        JSONObject params = JSON.parseObject(param);
        getOcrProvider().ocrInit(mWXSDKInstance.getContext(), params.getString("apiKey"), params.getString("secretKey"),
                new OcrInitializationListener() {
                    @Override
                    public void onSuccess() {
                        jsCallback.invoke(back(1, null));
                    }

                    @Override
                    public void onFailure(String message) {
                        jsCallback.invoke(back(0, message));
                    }
                });
    }

    /**
     * 身份证识别页 {"front": true 正面 / false 反面}：拍照后 {res:1, path}，取消 {res:0}
     */
    @JSMethod(uiThread = true)
    public void openOCRPage(String param, JSCallback jsCallback) {
        IOCRProvider provider = getOcrProvider();
        if (!provider.hasInit()) {
            jsCallback.invoke(back(0, "文字识别未初始化"));
            return;
        }
        boolean front = JSON.parseObject(param).getBooleanValue("front");
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // Kept for onActivityResult; a second call before the result arrives replaces the earlier
        // callback.
        ocrCallback = jsCallback;
        // the picture's file, as the provider hands it to the camera page
        ocrPath = FileUtil.getSaveFile(activity, front ? "front" : "back").getAbsolutePath();
        provider.openOCRPage(activity, REQUEST_CODE_OCR, front);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and results arriving after the callback was already
        // used, are ignored.
        if (requestCode != REQUEST_CODE_OCR || ocrCallback == null) {
            return;
        }
        // Any code other than RESULT_OK, including RESULT_CANCELED, gives {res:0} without a path.
        JSONObject result = back(resultCode == Activity.RESULT_OK ? 1 : 0, null);
        if (resultCode == Activity.RESULT_OK) {
            result.put("path", ocrPath);
        }
        ocrCallback.invoke(result);
        // Cleared so that a repeated result cannot invoke the same JS callback twice.
        ocrCallback = null;
    }

    /**
     * Builds {res} and adds msg only when it is non-null; for example back(0, "x") gives
     * {"res":0,"msg":"x"}.
     */
    private JSONObject back(int res, String msg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("res", res);
        if (msg != null) {
            jsonObject.put("msg", msg);
        }
        return jsonObject;
    }

    /**
     * Looked up through ARouter on every call rather than cached in a field.
     */
    private IOCRProvider getOcrProvider() {
        return ARouter.getInstance().navigation(IOCRProvider.class);
    }
}
