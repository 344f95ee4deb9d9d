/*
 * Result of OCR SDK start-up. A failure carries the SDK's error message.
 */
package com.aldemex.router.service.ocr;

/**
 * 识别 SDK 初始化结果
 */
public interface OcrInitializationListener {

    void onSuccess();

    void onFailure(String message);
}
