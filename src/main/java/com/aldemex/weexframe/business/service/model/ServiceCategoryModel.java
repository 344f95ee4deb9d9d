/*
 * Holds one home service category: an id, the display name and a background image. Each is a plain
 * string set and read through accessors without checks; the name field is cnName, so its getter is
 * getCnName.
 */
package com.aldemex.weexframe.business.service.model;

/**
 * 首页服务分类
 */
public class ServiceCategoryModel {
    private String id;
    /** 分类名称 */
    private String cnName;
    /** 背景图 */
    private String bgImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }
}
