// Stand-in for the Baidu OCR SDK (com.baidu.ocr, a cloud vendor service): called members only.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
