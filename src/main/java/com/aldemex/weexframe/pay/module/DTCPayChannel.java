/*
 * One payment method that a merchant supports: its pay way code and the channel code sent back
 * when placing an order, held in plain getters and setters with no checks.
 */
package com.aldemex.weexframe.pay.module;

/**
 * DTC 聚合支付商户支持的一种支付方式
 */
public class DTCPayChannel {
    /**
     * 支付方式，如 wechat-app-jump、alipay-lite-jump
     */
    private String payWayCode;
    /**
     * 支付通道 Code，下单时传回
     */
    private String payChannelWayCode;

    public String getPayWayCode() {
        return payWayCode;
    }

    public void setPayWayCode(String payWayCode) {
        this.payWayCode = payWayCode;
    }

    public String getPayChannelWayCode() {
        return payChannelWayCode;
    }

    public void setPayChannelWayCode(String payChannelWayCode) {
        this.payChannelWayCode = payChannelWayCode;
    }
}
