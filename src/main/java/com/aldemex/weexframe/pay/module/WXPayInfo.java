/*
 * Carries the seven WeChat app-payment fields from the server and lets them pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must list the fields in the
 * same order, because a Parcel stores values by position rather than by name. CREATOR is the hook
 * Android uses to rebuild instances on the receiving side.
 */
package com.aldemex.weexframe.pay.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务端返回的微信 APP 支付参数，对应 PayReq 的七个字段
 */
public class WXPayInfo implements Parcelable {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;

    /**
     * An empty instance can be created and then filled through the setters.
     */
    public WXPayInfo() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public int describeContents() {
        // Zero, because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the wire layout; any field added here must be read at the same
        // position in the Parcel constructor.
        dest.writeString(this.appId);
        dest.writeString(this.partnerId);
        dest.writeString(this.prepayId);
        dest.writeString(this.nonceStr);
        dest.writeString(this.timeStamp);
        dest.writeString(this.packageValue);
        dest.writeString(this.sign);
    }

    protected WXPayInfo(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote; swapping two lines would silently
        // put, for example, prepayId into partnerId.
        this.appId = in.readString();
        this.partnerId = in.readString();
        this.prepayId = in.readString();
        this.nonceStr = in.readString();
        this.timeStamp = in.readString();
        this.packageValue = in.readString();
        this.sign = in.readString();
    }

    /**
     * Android looks up this static field by name to unmarshal the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<WXPayInfo> CREATOR = new Creator<WXPayInfo>() {
        @Override
        public WXPayInfo createFromParcel(Parcel source) {
            return new WXPayInfo(source);
        }

        @Override
        public WXPayInfo[] newArray(int size) {
            return new WXPayInfo[size];
        }
    };
}
