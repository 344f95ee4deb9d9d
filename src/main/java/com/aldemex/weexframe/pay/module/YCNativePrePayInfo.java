/*
 * Groups a merchant trade order number, a third-party payment order number and two nested
 * payloads, a WXPayInfo and a DTCPayOrder, and can check whether it belongs to a given trade
 * order. It is Parcelable: the two strings go first, then each nested object through
 * writeParcelable. The Parcel constructor and readFromParcel read them back in that same order.
 */
package com.aldemex.weexframe.pay.module;

import android.os.Parcel;
import android.os.Parcelable;

public class YCNativePrePayInfo implements Parcelable {
    /**
     * 商家交易订单号
     */
    private String tradeOrderNo;

    /**
     * 第三方支付单号
     */
    private String paymentOrderNo;

    /**
     * 微信返回的支付信息
     */
    private WXPayInfo appPayInfo;

    public YCNativePrePayInfo() {
    }

    public String getTradeOrderNo() {
        return tradeOrderNo;
    }

    public void setTradeOrderNo(String tradeOrderNo) {
        this.tradeOrderNo = tradeOrderNo;
    }

    public String getPaymentOrderNo() {
        return paymentOrderNo;
    }

    public void setPaymentOrderNo(String paymentOrderNo) {
        this.paymentOrderNo = paymentOrderNo;
    }

    public WXPayInfo getAppPayInfo() {
        return appPayInfo;
    }

    public void setAppPayInfo(WXPayInfo appPayInfo) {
        this.appPayInfo = appPayInfo;
    }

    /**
     * The dtcPayOrder field is declared below these accessors; its place in the class has no
     * effect on parcel order, which writeToParcel fixes as the last item.
     */
    public DTCPayOrder getDtcPayOrder() {
        return dtcPayOrder;
    }

    public void setDtcPayOrder(DTCPayOrder dtcPayOrder) {
        this.dtcPayOrder = dtcPayOrder;
    }

    /**
     * 微信小程序支付参数
     */
    private DTCPayOrder dtcPayOrder;

    /**
     * Returns false for a null argument, and also when tradeOrderNo is null, because
     * String.equals(null) is false. For "A1" it is true only if tradeOrderNo is exactly "A1",
     * case-sensitive.
     */
    public boolean equalsTradeOrder(String tradeOrder) {
        if (tradeOrder == null) return false;
        return tradeOrder.equals(tradeOrderNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tradeOrderNo);
        dest.writeString(this.paymentOrderNo);
        // writeParcelable stores the class name before the object's data, so a null payload is
        // written as null and read back as null.
        dest.writeParcelable(this.appPayInfo, flags);
        dest.writeParcelable(this.dtcPayOrder, flags);
    }

    public void readFromParcel(Parcel source) {
        this.tradeOrderNo = source.readString();
        this.paymentOrderNo = source.readString();
        // Each nested object is read with its own class's loader so the class named in the parcel
        // can be resolved and its CREATOR found.
        this.appPayInfo = source.readParcelable(WXPayInfo.class.getClassLoader());
        this.dtcPayOrder = source.readParcelable(DTCPayOrder.class.getClassLoader());
    }

    /**
     * Used by CREATOR and mirrors readFromParcel, so any change to the field order must be made in
     * writeToParcel, here and in readFromParcel together.
     */
    protected YCNativePrePayInfo(Parcel in) {
        this.tradeOrderNo = in.readString();
        this.paymentOrderNo = in.readString();
        this.appPayInfo = in.readParcelable(WXPayInfo.class.getClassLoader());
        this.dtcPayOrder = in.readParcelable(DTCPayOrder.class.getClassLoader());
    }

    public static final Creator<YCNativePrePayInfo> CREATOR = new Creator<YCNativePrePayInfo>() {
        @Override
        public YCNativePrePayInfo createFromParcel(Parcel source) {
            return new YCNativePrePayInfo(source);
        }

        @Override
        public YCNativePrePayInfo[] newArray(int size) {
            return new YCNativePrePayInfo[size];
        }
    };
}
