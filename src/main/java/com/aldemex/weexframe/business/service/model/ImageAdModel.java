/*
 * Data holder for one home banner ad: the image to show, where a tap leads (jump type and value),
 * and the status of the linked service. Only isServiceEnable adds logic over the stored strings.
 */
package com.aldemex.weexframe.business.service.model;

import android.text.TextUtils;

/**
 * 首页Banner广告
 */
public class ImageAdModel {
    /** 图片 */
    private String imgUrl;
    /** 跳转类型：activity、url、service、goods、shop */
    private String jumpType;
    /** 跳转值 */
    private String jumpValue;
    /** 服务状态，“disable”表示不可用 */
    private String serviceStatus;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpValue() {
        return jumpValue;
    }

    public void setJumpValue(String jumpValue) {
        this.jumpValue = jumpValue;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    /**
     * 服务可用，除非状态为“disable”
     */
    public boolean isServiceEnable() {
        // A null or empty status counts as enabled. Only an exact, case-sensitive "disable" turns
        // it off, so "DISABLE" still reads as enabled.
        return TextUtils.isEmpty(serviceStatus) || !serviceStatus.equals("disable");
    }

}
