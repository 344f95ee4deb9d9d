/*
 * Holds a merchant number and the trade order number on the merchant platform for a payment-result
 * query. It is Parcelable and travels as two strings, merchant number first.
 */
package com.aldemex.weexframe.pay.module;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryPayResultInfo implements Parcelable {
    /**
     * 商户号
     */
    private String merchantNo;
    /**
     * 商户平台上的订单号
     */
    private String tradeOrderNo;

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getTradeOrderNo() {
        return tradeOrderNo;
    }

    public void setTradeOrderNo(String tradeOrderNo) {
        this.tradeOrderNo = tradeOrderNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.merchantNo);
        // The order matters: the Parcel constructor reads merchantNo first, then tradeOrderNo, and
        // swapping either side would swap the two values.
        dest.writeString(this.tradeOrderNo);
    }

    public QueryPayResultInfo() {
    }

    protected QueryPayResultInfo(Parcel in) {
        this.merchantNo = in.readString();
        this.tradeOrderNo = in.readString();
    }

    /**
     * Written with the qualified Parcelable.Creator type; Android finds it by the field name
     * CREATOR.
     */
    public static final Parcelable.Creator<QueryPayResultInfo> CREATOR = new Parcelable.Creator<QueryPayResultInfo>() {
        @Override
        public QueryPayResultInfo createFromParcel(Parcel source) {
            return new QueryPayResultInfo(source);
        }

        @Override
        public QueryPayResultInfo[] newArray(int size) {
            return new QueryPayResultInfo[size];
        }
    };
}
