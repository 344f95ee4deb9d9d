/*
 * Holds one payment way as an id and a display name; PayWayDialog shows the name on each row.
 */
package com.aldemex.weexframe.business.service.model;

/**
 * 园区卡二维码的支付方式
 */
public class PayWayItemModel {
    private String id;
    /** 支付方式名称 */
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
