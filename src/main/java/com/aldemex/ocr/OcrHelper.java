/*
 * Keeps one shared helper that starts the OCR SDK's access-token setup from an API key and a
 * secret key, and remembers whether it worked. initOcrSdk passes the keys and the application
 * context to the SDK. The SDK callback sets the flag and then calls the optional listener, so
 * isInitializationSuccess reads false until a success callback arrives.
 */
package com.aldemex.ocr;

import android.content.Context;

import com.aldemex.router.service.ocr.OcrInitializationListener;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

/**
 * 百度文字识别 SDK 的初始化
 */
public class OcrHelper {

    private static final OcrHelper INSTANCE = new OcrHelper();

    /**
     * Volatile so a write from the SDK callback is seen by readers on other threads. A later
     * failure sets it back to false.
     */
    private volatile boolean initializationSuccess;

    public static OcrHelper getInstance() {
        return INSTANCE;
    }

    private OcrHelper() {
    }

    public void initOcrSdk(Context context, String apiKey, String secretKey, final OcrInitializationListener listener) {
        OCR.getInstance(context).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                initializationSuccess = true;
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(OCRError error) {
                initializationSuccess = false;
                if (listener != null) {
                    listener.onFailure(error.getMessage());
                }
            }
        }, context.getApplicationContext(), apiKey, secretKey);
    }

    public boolean isInitializationSuccess() {
        return initializationSuccess;
    }
}
