package com.aldemex.router.service.ocr;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 证件识别服务（ARouter 服务接口）
 */
public interface IOCRProvider extends IProvider {

    /**
     * 用 API Key 与 Secret Key 初始化识别 SDK，结果交给 listener
     */
    void ocrInit(Context context, String apiKey, String secretKey, OcrInitializationListener listener);

    boolean hasInit();

    /**
     * 打开身份证拍照页，isFront true 为正面、false 为反面；结果回到 activity 的 onActivityResult(requestCode)
     */
    void openOCRPage(Activity activity, int requestCode, boolean isFront);
}
