// Stand-in for the Baidu OCR SDK (com.baidu.ocr, a cloud vendor service): called members only.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public interface ErrorCode {
        int ACCESS_TOKEN_PARSE_ERROR = 283505;
    }
}
