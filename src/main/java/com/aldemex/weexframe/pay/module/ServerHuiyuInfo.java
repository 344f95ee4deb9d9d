/*
 * Holds the server's payment detail for one payment option: two flags plus amounts, rate, fee and
 * balance kept as text. Nothing here parses, checks or recomputes the strings, so any arithmetic
 * or formatting on them is left to the reader of this object.
 */
package com.aldemex.weexframe.pay.module;

/**
 * 服务端返回的慧余支付详情（支付方式列表中 HUIYUPAY 的 payDetail），金额为文本
 */
public class ServerHuiyuInfo {
    /**
     * 是否显示手续费
     */
    private boolean displayServiceCharge;
    /**
     * 余额是否足够支付
     */
    private boolean ablePay;
    /**
     * 慧余支付的金额（含手续费）
     */
    private String huiyuPayAmount;
    /**
     * 费率，不带百分号
     */
    private String huiyuRate;
    /**
     * 手续费
     */
    private String huiyuPayServiceCharge;
    /**
     * 原支付金额
     */
    private String originalPayAmount;
    /**
     * 慧余余额
     */
    private String huiyuBalance;

    public boolean isDisplayServiceCharge() {
        return displayServiceCharge;
    }

    public void setDisplayServiceCharge(boolean displayServiceCharge) {
        this.displayServiceCharge = displayServiceCharge;
    }

    /**
     * Kept exactly as sent; it is not derived here from huiyuBalance and huiyuPayAmount, so the
     * two can disagree if the server sends them that way.
     */
    public boolean isAblePay() {
        return ablePay;
    }

    public void setAblePay(boolean ablePay) {
        this.ablePay = ablePay;
    }

    public String getHuiyuPayAmount() {
        return huiyuPayAmount;
    }

    public void setHuiyuPayAmount(String huiyuPayAmount) {
        this.huiyuPayAmount = huiyuPayAmount;
    }

    public String getHuiyuRate() {
        return huiyuRate;
    }

    /**
     * Because the rate carries no percent sign, a value of "0.6" stands for 0.6%, and anyone
     * displaying it must add the sign.
     */
    public void setHuiyuRate(String huiyuRate) {
        this.huiyuRate = huiyuRate;
    }

    public String getHuiyuPayServiceCharge() {
        return huiyuPayServiceCharge;
    }

    public void setHuiyuPayServiceCharge(String huiyuPayServiceCharge) {
        this.huiyuPayServiceCharge = huiyuPayServiceCharge;
    }

    public String getOriginalPayAmount() {
        return originalPayAmount;
    }

    public void setOriginalPayAmount(String originalPayAmount) {
        this.originalPayAmount = originalPayAmount;
    }

    public String getHuiyuBalance() {
        return huiyuBalance;
    }

    public void setHuiyuBalance(String huiyuBalance) {
        this.huiyuBalance = huiyuBalance;
    }
}
