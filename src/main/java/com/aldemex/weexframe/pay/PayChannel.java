/*
 * Parcelable description of one payment channel: the park and merchant it belongs to, a display
 * name and int icon, an int pay type, a remark, and extra DTC and sub-merchant identifiers.
 * Instances are built with the six-argument constructor or empty and filled through setters.
 * writeToParcel, readFromParcel and the Parcel constructor share one fixed field order, so adding
 * or moving a field means changing all three at the same position.
 */
package com.aldemex.weexframe.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayChannel implements Parcelable {
    private String parkId;
    private String merchantNo;
    private String payName;
    private int payIcon;
    private int payType;
    private String remark;
    private String dtcMerchantNo; // dtc 商户号
    private String dtcPayChannelWayCode; // dtc 支付通道Code
    private String subMchId;// 微信sub_mchid
    private String subMchName;

    /**
     * Leaves dtcMerchantNo, dtcPayChannelWayCode, subMchId and subMchName null; set them
     * afterwards when a channel needs them.
     */
    public PayChannel(String parkId, String merchantNo, String payName, int payIcon, int payType, String remark) {
        this.parkId = parkId;
        this.merchantNo = merchantNo;
        this.payName = payName;
        this.payIcon = payIcon;
        this.payType = payType;
        this.remark = remark;
    }

    /**
     * Every reference field starts null and both int fields start at 0 until setters fill them.
     */
    public PayChannel() {
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public int getPayIcon() {
        return payIcon;
    }

    public void setPayIcon(int payIcon) {
        this.payIcon = payIcon;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getDtcMerchantNo() {
        return dtcMerchantNo;
    }

    public void setDtcMerchantNo(String dtcMerchantNo) {
        this.dtcMerchantNo = dtcMerchantNo;
    }

    public String getDtcPayChannelWayCode() {
        return dtcPayChannelWayCode;
    }

    public void setDtcPayChannelWayCode(String dtcPayChannelWayCode) {
        this.dtcPayChannelWayCode = dtcPayChannelWayCode;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubMchId() {
        return subMchId;
    }

    public void setSubMchId(String subMchId) {
        this.subMchId = subMchId;
    }

    public String getSubMchName() {
        return subMchName;
    }

    public void setSubMchName(String subMchName) {
        this.subMchName = subMchName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is parkId, merchantNo, payName, payIcon, payType, remark, dtcMerchantNo,
        // dtcPayChannelWayCode, subMchId, subMchName; if a reader skipped or swapped one entry,
        // every later field would come back from the wrong slot.
        dest.writeString(this.parkId);
        dest.writeString(this.merchantNo);
        dest.writeString(this.payName);
        dest.writeInt(this.payIcon);
        dest.writeInt(this.payType);
        dest.writeString(this.remark);
        dest.writeString(this.dtcMerchantNo);
        dest.writeString(this.dtcPayChannelWayCode);
        dest.writeString(this.subMchId);
        dest.writeString(this.subMchName);
    }

    /**
     * Refills an existing instance in the same order as writeToParcel; the Parcel's read position
     * must already sit at the start of this object's data.
     */
    public void readFromParcel(Parcel source) {
        this.parkId = source.readString();
        this.merchantNo = source.readString();
        this.payName = source.readString();
        this.payIcon = source.readInt();
        this.payType = source.readInt();
        this.remark = source.readString();
        this.dtcMerchantNo = source.readString();
        this.dtcPayChannelWayCode = source.readString();
        this.subMchId = source.readString();
        this.subMchName = source.readString();
    }

    /**
     * Reads all ten values in exactly the order writeToParcel wrote them, including the two ints
     * in third and fourth position after payName.
     */
    protected PayChannel(Parcel in) {
        this.parkId = in.readString();
        this.merchantNo = in.readString();
        this.payName = in.readString();
        this.payIcon = in.readInt();
        this.payType = in.readInt();
        this.remark = in.readString();
        this.dtcMerchantNo = in.readString();
        this.dtcPayChannelWayCode = in.readString();
        this.subMchId = in.readString();
        this.subMchName = in.readString();
    }

    /**
     * The framework looks this field up by name when unparcelling a PayChannel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<PayChannel> CREATOR = new Creator<PayChannel>() {
        @Override
        public PayChannel createFromParcel(Parcel source) {
            return new PayChannel(source);
        }

        @Override
        public PayChannel[] newArray(int size) {
            return new PayChannel[size];
        }
    };
}
