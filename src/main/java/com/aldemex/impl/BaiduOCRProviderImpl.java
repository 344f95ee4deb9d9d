/*
 * Exposes OCR services through the IOCRProvider contract and is registered as an ARouter route, so
 * callers can look it up by path. Initialisation and its status are handed to the OcrHelper
 * singleton: ocrInit starts the SDK set-up, and hasInit reads the flag OcrHelper keeps.
 * openOCRPage launches OcrCameraActivity for one side of an ID card, and the photo comes back
 * through the calling activity's onActivityResult.
 */
package com.aldemex.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.aldemex.ocr.FileUtil;
import com.aldemex.ocr.OcrCameraActivity;
import com.aldemex.ocr.OcrHelper;
import com.aldemex.router.service.ocr.IOCRProvider;
import com.aldemex.router.service.ocr.OcrInitializationListener;

import java.io.File;

@Route(path = "/ocr/baiduOcr")
public class BaiduOCRProviderImpl implements IOCRProvider {

    /**
     * Does no work here; the OCR SDK is set up only through ocrInit.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 初始化识别
     */
    @Override
    public void ocrInit(Context context, String apiKey, String secretKey, OcrInitializationListener moduleCallback) {
        OcrHelper.getInstance().initOcrSdk(context, apiKey, secretKey, moduleCallback);
    }

    /**
     * 是否初始化成功
     */
    @Override
    public boolean hasInit() {
        return OcrHelper.getInstance().isInitializationSuccess();
    }

    /**
     * 身份证识别
     *
     * @param activity
     * @param requestCode 进入页面的requestCode
     * @param isFront     true 正面  false 反面
     */
    @Override
    public void openOCRPage(Activity activity, int requestCode, boolean isFront) {
        Intent intent = new Intent(activity, OcrCameraActivity.class);
        File file;
        String value;
        // isFront picks the card side: true uses the "front" save file and IDCardFront, false uses
        // "back" and IDCardBack.
        if (isFront) {
            file = FileUtil.getSaveFile(activity, "front");
            value = "IDCardFront";
        } else {
            file = FileUtil.getSaveFile(activity, "back");
            value = "IDCardBack";
        }
        // The camera page is told where to save the image and which card side it shows;
        // requestCode lets the caller match the result in its own onActivityResult.
        intent.putExtra("outputFilePath", file.getAbsolutePath());
        intent.putExtra("contentType", value);
        activity.startActivityForResult(intent, requestCode);
    }
}
