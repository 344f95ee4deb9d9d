/*
 * Value object for one discovered smart-home device. The constructor fills id, productKey,
 * deviceName, devType, mac and token, and the class exposes only getters, so callers cannot change
 * a device after it is built.
 */
package com.aldemex.router.service.home.module;

/**
 * 智能家居设备信息（配网发现、局域网设备）
 */
public class SmartHomeDeviceInfo {

    private String id;
    private String linkType;
    private String productEncryptKey;
    private String token;
    private String devType;
    private String mac;
    private String productKey;
    private String productId;
    private String deviceName;

    /** As the smart-home provider reports a device it found. */
    public SmartHomeDeviceInfo(String id, String productKey, String deviceName, String devType, String mac, String token) {
        // The arguments come in id, productKey, deviceName, devType, mac, token order, which
        // differs from the field order. Swapping two of these Strings still compiles, so call
        // sites must follow this order.
        this.id = id;
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.devType = devType;
        this.mac = mac;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getProductEncryptKey() {
        return productEncryptKey;
    }

    public String getToken() {
        return token;
    }

    public String getDevType() {
        return devType;
    }

    public String getMac() {
        return mac;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
