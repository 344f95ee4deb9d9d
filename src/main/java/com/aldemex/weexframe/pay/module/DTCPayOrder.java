/*
 * Carries the data for a payment call: a WeChat mini program appId and page path, an encoded
 * payment string, a flag for paying through the Alipay SDK, and the platform order number.
 * Instances are filled through setters or rebuilt from a Parcel so they can move between Android
 * components. writeToParcel, the Parcel constructor and readFromParcel all handle the same five
 * fields in one fixed order, and that order is what keeps them compatible.
 */
package com.aldemex.weexframe.pay.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调微信小程序的配置
 */
public class DTCPayOrder implements Parcelable {

    /**
     * 微信小程序的appId
     */
    private String minAppId;
    /**
     * 微信小程序的页面相对路径
     */
    private String path;

    /**
     * 支付编码串
     */
    private String payInfo;

    /**
     * 是否调用支付宝的sdk支付
     */
    private boolean isAliPay;
    /**
     * dtc 支付平台的订单号
     */
    private String platformOrderNo;

    public String getMinAppId() {
        return minAppId;
    }

    public void setMinAppId(String minAppId) {
        this.minAppId = minAppId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public boolean isAliPay() {
        return isAliPay;
    }

    public void setAliPay(boolean aliPay) {
        isAliPay = aliPay;
    }

    public String getPlatformOrderNo() {
        return platformOrderNo;
    }

    public void setPlatformOrderNo(String platformOrderNo) {
        this.platformOrderNo = platformOrderNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.minAppId);
        dest.writeString(this.path);
        dest.writeString(this.payInfo);
        // The flag is stored as one byte, 1 for true and 0 for false; both readers treat any
        // non-zero byte as true.
        dest.writeByte(this.isAliPay ? (byte) 1 : (byte) 0);
        dest.writeString(this.platformOrderNo);
    }

    /**
     * Refills an existing instance instead of creating one, reading the fields in the order
     * writeToParcel wrote them; a different order would shift strings into the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        this.minAppId = source.readString();
        this.path = source.readString();
        this.payInfo = source.readString();
        this.isAliPay = source.readByte() != 0;
        this.platformOrderNo = source.readString();
    }

    public DTCPayOrder() {
    }

    /**
     * Used by CREATOR; its reads must stay in step with writeToParcel, so a new field has to be
     * added at the same position here, in writeToParcel and in readFromParcel.
     */
    protected DTCPayOrder(Parcel in) {
        this.minAppId = in.readString();
        this.path = in.readString();
        this.payInfo = in.readString();
        this.isAliPay = in.readByte() != 0;
        this.platformOrderNo = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild single instances
     * and arrays when unparcelling.
     */
    public static final Creator<DTCPayOrder> CREATOR = new Creator<DTCPayOrder>() {
        @Override
        public DTCPayOrder createFromParcel(Parcel source) {
            return new DTCPayOrder(source);
        }

        @Override
        public DTCPayOrder[] newArray(int size) {
            return new DTCPayOrder[size];
        }
    };
}
