/*
 * Payment request parameters carried to the cashier. The string fields hold the values as they
 * were parsed from JSON; doubleAmount and expireTimeSeconds are set separately after validation,
 * and the display and expiry getters read only those two. writeToParcel and the Parcel constructor
 * must keep the same order and types, ten strings then a double and an int, or unparcelling shifts
 * values between fields.
 */
package com.aldemex.weexframe.pay.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldemex.weexframe.pay.cash.wx.YCPayHelper;

/**
 * 发起支付的请求参数：由 JSON 解析（fastjson），校验通过后补上 doubleAmount 和 expireTimeSeconds，
 * 以 Parcelable 交给收银台
 */
public class RequestPayParams implements Parcelable {
    /**
     * 商户号
     */
    private String merchantNo;
    /**
     * 业务订单号
     */
    private String tradeOrderNo;
    /**
     * 支付金额，单位：元，最多两位小数
     */
    private String amount;
    /**
     * 商品描述
     */
    private String goodsDesc;
    /**
     * 订单过期时间，单位：分钟
     */
    private String expireTimeMinute;
    /**
     * 订单备注
     */
    private String orderRemark;
    /**
     * 担保交易类型
     */
    private String guaranteeType;
    /**
     * 关闭慧余支付，"1" 为关闭
     */
    private String hyCloseSwitch;
    /**
     * 下单方式
     */
    private String orderSource;
    /**
     * 支付结果通知地址
     */
    private String notifyUrl;
    /**
     * 校验后的支付金额
     */
    private double doubleAmount;
    /**
     * 校验后的订单过期时间，单位：秒
     */
    private int expireTimeSeconds;

    /**
     * Public no-arg constructor for JSON binding and manual construction; the Parcel constructor
     * is protected.
     */
    public RequestPayParams() {
    }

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getExpireTimeMinute() {
        return expireTimeMinute;
    }

    public void setExpireTimeMinute(String expireTimeMinute) {
        this.expireTimeMinute = expireTimeMinute;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getGuaranteeType() {
        return guaranteeType;
    }

    public void setGuaranteeType(String guaranteeType) {
        this.guaranteeType = guaranteeType;
    }

    public String getHyCloseSwitch() {
        return hyCloseSwitch;
    }

    public void setHyCloseSwitch(String hyCloseSwitch) {
        this.hyCloseSwitch = hyCloseSwitch;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public double getDoubleAmount() {
        // 0.0 until setDoubleAmount runs; the amount string is never parsed in this class.
        return doubleAmount;
    }

    public void setDoubleAmount(double doubleAmount) {
        this.doubleAmount = doubleAmount;
    }

    public int getExpireTimeSeconds() {
        // 0 until set; expireTimeMinute is not converted in this class.
        return expireTimeSeconds;
    }

    public void setExpireTimeSeconds(int expireTimeSeconds) {
        this.expireTimeSeconds = expireTimeSeconds;
    }

    /**
     * 显示的支付金额，两位小数，如 12.5 显示 "12.50"
     */
    public String getDisplayAmount() {
        // Formats doubleAmount, not the amount string, so it reflects only the validated value.
        return YCPayHelper.double2String2Decimal(doubleAmount);
    }

    /**
     * 下单时传给服务端的过期时间，单位：秒
     */
    public int getPayExpireTime() {
        // Returns the same value as getExpireTimeSeconds.
        return expireTimeSeconds;
    }

    @Override
    public int describeContents() {
        // 0, because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the read order in RequestPayParams(Parcel); writeString accepts
        // null, and readString gives it back as null.
        dest.writeString(this.merchantNo);
        dest.writeString(this.tradeOrderNo);
        dest.writeString(this.amount);
        dest.writeString(this.goodsDesc);
        dest.writeString(this.expireTimeMinute);
        dest.writeString(this.orderRemark);
        dest.writeString(this.guaranteeType);
        dest.writeString(this.hyCloseSwitch);
        dest.writeString(this.orderSource);
        dest.writeString(this.notifyUrl);
        // The primitives come last: a double, then an int.
        dest.writeDouble(this.doubleAmount);
        dest.writeInt(this.expireTimeSeconds);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so adding a field means adding it at the
     * same point in both methods.
     */
    protected RequestPayParams(Parcel in) {
        this.merchantNo = in.readString();
        this.tradeOrderNo = in.readString();
        this.amount = in.readString();
        this.goodsDesc = in.readString();
        this.expireTimeMinute = in.readString();
        this.orderRemark = in.readString();
        this.guaranteeType = in.readString();
        this.hyCloseSwitch = in.readString();
        this.orderSource = in.readString();
        this.notifyUrl = in.readString();
        this.doubleAmount = in.readDouble();
        this.expireTimeSeconds = in.readInt();
    }

    /**
     * Parcelable requires this CREATOR to rebuild instances, for example when the object is passed
     * in an Intent or Bundle.
     */
    public static final Creator<RequestPayParams> CREATOR = new Creator<RequestPayParams>() {
        @Override
        public RequestPayParams createFromParcel(Parcel source) {
            return new RequestPayParams(source);
        }

        @Override
        public RequestPayParams[] newArray(int size) {
            // An array of nulls of the requested size.
            return new RequestPayParams[size];
        }
    };
}
