/*
 * Holds seven strings for an H5 payment: merchant, order and payment numbers, the order amount,
 * the H5 and card pay info and the pay method. It is filled through setters and implements
 * Parcelable by writing all seven strings in declaration order and reading them back in that same
 * order.
 */
package com.aldemex.weexframe.pay.module;

import android.os.Parcel;
import android.os.Parcelable;

public class PreH5PayResult implements Parcelable {


    private String merchantNo;
    private String orderNo;
    /**
     * Kept as a string, so no parsing or rounding happens here; a getter returns exactly what was
     * set, null included.
     */
    private String orderAmount;
    private String paymentNo;
    private String h5PayInfo;
    private String payMethod;
    /**
     * Declared last and also written and read last, after payMethod; a new field added to the
     * parcel must keep the writer and reader aligned.
     */
    private String pkcardPayInfo;

    public String getPkcardPayInfo() {
        return pkcardPayInfo;
    }

    public void setPkcardPayInfo(String pkcardPayInfo) {
        this.pkcardPayInfo = pkcardPayInfo;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public String getH5PayInfo() {
        return h5PayInfo;
    }

    public void setH5PayInfo(String h5PayInfo) {
        this.h5PayInfo = h5PayInfo;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public PreH5PayResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All seven fields are written as nullable strings; the Parcel constructor must read them
        // in this exact order, or values shift into neighbouring fields.
        dest.writeString(this.merchantNo);
        dest.writeString(this.orderNo);
        dest.writeString(this.orderAmount);
        dest.writeString(this.paymentNo);
        dest.writeString(this.h5PayInfo);
        dest.writeString(this.payMethod);
        dest.writeString(this.pkcardPayInfo);
    }

    /**
     * Used by CREATOR when unparcelling; each readString returns null where a null was written.
     */
    protected PreH5PayResult(Parcel in) {
        this.merchantNo = in.readString();
        this.orderNo = in.readString();
        this.orderAmount = in.readString();
        this.paymentNo = in.readString();
        this.h5PayInfo = in.readString();
        this.payMethod = in.readString();
        this.pkcardPayInfo = in.readString();
    }

    public static final Creator<PreH5PayResult> CREATOR = new Creator<PreH5PayResult>() {
        @Override
        public PreH5PayResult createFromParcel(Parcel source) {
            return new PreH5PayResult(source);
        }

        @Override
        public PreH5PayResult[] newArray(int size) {
            return new PreH5PayResult[size];
        }
    };
}
