/*
 * Plain holder for one payment channel setting: method, product type, detail, remark, channel
 * merchant number and sub-merchant id and name. It has only getters and setters and does not
 * implement Parcelable, so it cannot be put into a Parcel directly the way the other classes here
 * can.
 */
package com.aldemex.weexframe.pay.module;

public class ServerSettingPayChannel {

    /**
     * 支付方式，支付宝；微信
     */
    private String payMethod;
    /**
     * 支付产品类型
     */
    private String payType;
    /**
     * 支付详细支持信息
     */
    private ServerHuiyuInfo payDetail;

    /**
     * 备注
     */
    private String remark;

    /**
     * 渠道商户号
     */
    private String channelMerchantNo;
    /**
     * 子商户号
     */
    private String subMchId;
    /**
     * 子商户名称
     */
    private String subMchName;

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * payDetail has the type HuiYuPayInfo's constructor takes; if it is null when passed there,
     * that constructor builds an invalid, unpayable object.
     */
    public ServerHuiyuInfo getPayDetail() {
        return payDetail;
    }

    public void setPayDetail(ServerHuiyuInfo payDetail) {
        this.payDetail = payDetail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getChannelMerchantNo() {
        return channelMerchantNo;
    }

    public void setChannelMerchantNo(String channelMerchantNo) {
        this.channelMerchantNo = channelMerchantNo;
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
}
