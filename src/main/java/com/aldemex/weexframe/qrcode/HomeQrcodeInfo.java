/*
 * Carries the single text payload of a home-page QR code, with no parsing or validation of it.
 */
package com.aldemex.weexframe.qrcode;

/**
 * 首页园区卡的二维码
 */
public class HomeQrcodeInfo {
    /** 二维码内容 */
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
