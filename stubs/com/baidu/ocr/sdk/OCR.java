// Stand-in for the Baidu OCR SDK (com.baidu.ocr, a cloud vendor service that no registry serves):
// called members only. Initialisation asks Baidu's server for a token; here a non-empty key pair
// is accepted and an empty one refused.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            listener.onError(new OCRError(OCRError.ErrorCode.ACCESS_TOKEN_PARSE_ERROR, "ak or sk is empty"));
        } else {
            listener.onResult(new AccessToken(ak + "." + sk));
        }
    }
}
