/*
 * Parcelable holder for one split-payment entry, an amount kept as a string and a target merchant
 * number, so it can be passed between Android components inside a Parcel.
 */
package com.aldemex.weexframe.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分账信息
 **/
public class CustomSplitAccountInfo implements Parcelable {
    /**
     * 分账金额
     **/
    private String splitAmount;

    /**
     * 要分账的目标商户号
     **/
    private String merchantNo;


    public String getSplitAmount() {
        return splitAmount;
    }

    public void setSplitAmount(String splitAmount) {
        this.splitAmount = splitAmount;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional with no keys, so the Parcel constructor must read amount
        // first and merchant number second, matching this write order.
        dest.writeString(this.splitAmount);
        dest.writeString(this.merchantNo);
    }

    public CustomSplitAccountInfo() {

    }

    /**
     * Rebuilds an instance from a Parcel; called only through CREATOR in the shown code.
     */
    protected CustomSplitAccountInfo(Parcel in) {
        this.splitAmount = in.readString();
        this.merchantNo = in.readString();
    }

    /**
     * Static Creator the framework uses to rebuild instances; createFromParcel delegates to the
     * protected constructor and newArray only allocates, leaving each slot null.
     */
    public static final Parcelable.Creator<CustomSplitAccountInfo> CREATOR = new Parcelable.Creator<CustomSplitAccountInfo>() {
        @Override
        public CustomSplitAccountInfo createFromParcel(Parcel source) {
            return new CustomSplitAccountInfo(source);
        }

        @Override
        public CustomSplitAccountInfo[] newArray(int size) {
            return new CustomSplitAccountInfo[size];
        }
    };
}
