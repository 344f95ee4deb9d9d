/*
 * Bridges Weex JavaScript to native face capture: go and getFace store the JS callback and start
 * VKFaceDetectorActivity, and onActivityResult turns the captured images into a JSON reply. Both
 * launch methods share one callback slot keyed by REQUEST_FACE_DETECT, so only the most recent
 * pending callback is kept. The reply carries the result code and message from the capture
 * activity plus both image files as Base64 strings, and the files are then deleted on a background
 * thread.
 */
package com.aldemex.mcc.face;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.mcc.face.util.FileUtil;
import com.aldemex.mcc.face.util.KLog;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

public class MCCVKWXFaceRecognitionModule extends WXModule {

    public static final String KEY_BASE64_CROP_PIC = "base64_crop_pic";
    public static final String KEY_BASE64_ORIGIN_PIC = "base64_origin_pic";
    public static final String KEY_RST = "code";
    public static final String KEY_MSG = "msg";
    private static final String KEY_DATA = "data";

    public static final int REQUEST_FACE_DETECT = 1;
    /**
     * Pending JS callbacks keyed by request code; created lazily on the first launch, and an entry
     * is removed once invoked, so each callback fires at most once.
     */
    private SparseArray<JSCallback> jsCallbackMap;


    private static final String TAG = "FaceRecModule";

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * 打开相机扫描人脸
     */
    @SuppressLint("CheckResult")
    @JSMethod(uiThread = true)
    public void go(JSCallback callback) {
        // Without an Activity context there is nothing to start a result-returning activity from,
        // so the call ends here and the callback is never stored or invoked.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null || !(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>();
        }
        // Replaces any callback still waiting from an earlier call, since every launch uses the
        // same key.
        jsCallbackMap.put(REQUEST_FACE_DETECT, callback);
        Intent intent = new Intent(mWXSDKInstance.getContext(), VKFaceDetectorActivity.class);
        // go always requests the HAOHAN platform, whereas getFace lets the caller choose.
        intent.putExtra(VKFaceDetectorActivity.KEY_PLATFORM, VKFaceDetectorActivity.VALUE_PLATFORM_HAOHAN);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_FACE_DETECT);
    }


    @JSMethod(uiThread = true)
    public void getFace(String params, JSCallback callback) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null || !(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>();
        }
        jsCallbackMap.put(REQUEST_FACE_DETECT, callback);
        Intent intent = new Intent(mWXSDKInstance.getContext(), VKFaceDetectorActivity.class);
        // With empty params, or JSON lacking "platform", no extra is set and
        // VKFaceDetectorActivity falls back to HAOHAN; for example {"platform":2} selects IAM.
        if (!TextUtils.isEmpty(params)) {
            JSONObject object = JSONObject.parseObject(params);
            if (object.containsKey("platform")) { // 平台
                Integer platform = object.getInteger("platform");
                intent.putExtra(VKFaceDetectorActivity.KEY_PLATFORM, platform);
            }
        }
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_FACE_DETECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this module's launch are handled; a null Intent, as when the capture
        // activity finishes without setting a result, returns early and leaves the stored callback
        // in place without invoking it.
        if (requestCode == REQUEST_FACE_DETECT) {
            if (data == null) {
                return;
            }
            // A missing code extra yields -1, distinct from the 0 success and 1 failure codes that
            // VKFaceDetectorActivity sets.
            int code = data.getIntExtra(KEY_RST, -1);
            String msg = data.getStringExtra(KEY_MSG);
            String originFilePath = data.getStringExtra(VKFaceDetectorActivity.KEY_ORIGIN_FILE);
            String cropFilePath = data.getStringExtra(VKFaceDetectorActivity.KEY_CROP_FILE);

            //原图
            String base64OriginPic = null;
            long originFileLength = 0;
            // Each image is encoded only if its path is non-empty and the file exists; otherwise
            // its Base64 stays null and its length 0.
            if (!TextUtils.isEmpty(originFilePath)) {
                File file = new File(originFilePath);
                if (file.exists()) {
                    base64OriginPic = getFileBase64(originFilePath);
                    originFileLength = file.length();
                }
            }

            //压缩图
            String base64CropPic = null;
            long cropFileLength = 0;
            if (!TextUtils.isEmpty(cropFilePath)) {
                File file = new File(cropFilePath);
                if (file.exists()) {
                    base64CropPic = getFileBase64(cropFilePath);
                    cropFileLength = file.length();
                }
            }

            KLog.e(TAG, "onActivityResult: 原图 path=" + originFilePath + " \t" + originFileLength + "\t" +
                    (base64OriginPic == null ? -1 : base64OriginPic.length()));
            KLog.e(TAG, "onActivityResult: 压缩图 path=" + cropFilePath + " \t" + cropFileLength + "\t" +
                    (base64CropPic == null ? -1 : base64CropPic.length()));

            // The reply is sent before the files are deleted below, because the Base64 strings
            // have already been read from them.
            callbackObject(requestCode, generateFaceCameraRst(code, msg, base64OriginPic, base64CropPic));

            // 回调后删除图片文件
            final String finalOriginFilePath = originFilePath;
            final String finalCropFilePath = cropFilePath;
            // Deletion runs on a new thread so the file I/O stays off the UI thread that delivers
            // activity results.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.delete(finalOriginFilePath);
                    FileUtil.delete(finalCropFilePath);
                }
            }).start();
        }
    }

    /**
     * Looks up the callback for requestCode and removes it before invoking, so a repeated result
     * cannot call it again; a null object is replaced by a fallback string.
     */
    private void callbackObject(int requestCode, Object object) {
        if (jsCallbackMap == null) {
            return;
        }
        JSCallback callback = jsCallbackMap.get(requestCode);
        if (callback != null) {
            jsCallbackMap.remove(requestCode);
            callback.invoke(object == null ? "back is null!" : object);
            KLog.e(TAG, "callbackObject: 已回调frontend-->>>");
        }
    }

    @SuppressWarnings("unchecked")
    private JSONObject generateFaceCameraRst(int rst, String msg, String base64OriginPic, String base64CropPic) {
        // to json
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_RST, rst);
        jsonObject.put(KEY_MSG, msg);

        // data
        JSONObject data = new JSONObject();
        data.put(KEY_BASE64_ORIGIN_PIC, base64OriginPic == null ? "" : base64OriginPic);
        data.put(KEY_BASE64_CROP_PIC, base64CropPic == null ? "" : base64CropPic);
        jsonObject.put(KEY_DATA, data);
        return jsonObject;
    }


    /**
     * Reads the whole file into memory and encodes it with NO_WRAP, giving a single string with no
     * line breaks; any exception is printed and yields null, and the source is closed whenever it
     * was opened.
     */
    private String getFileBase64(final String filePath) {
        if (filePath == null) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(file));
            byte[] bytes = source.readByteArray();
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}
