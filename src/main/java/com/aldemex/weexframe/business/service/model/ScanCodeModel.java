/*
 * Holds a scanned app code's type and body. The body stays an unparsed JSON string, and the
 * snake_case name qr_type gives the accessors getQr_type and setQr_type.
 */
package com.aldemex.weexframe.business.service.model;

/**
 * 扫描应用二维码（/qrCodeInfo/qrcode）后服务端返回的内容
 */
public class ScanCodeModel {
    /** 二维码类型，如 groupQrCode（群二维码） */
    private String qr_type;
    /** 二维码内容，JSON 字符串（群二维码为 {groupId, inviterId}） */
    private String body;

    public String getQr_type() {
        return qr_type;
    }

    public void setQr_type(String qr_type) {
        this.qr_type = qr_type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
