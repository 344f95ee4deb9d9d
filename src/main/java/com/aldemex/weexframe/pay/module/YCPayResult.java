/*
 * Holds the outcome of a payment-result query: whether the query itself worked, with a reason if
 * not, plus the order numbers and pay status returned. tradeSuccess combines both layers, so
 * callers do not test res and payStatus separately.
 */
package com.aldemex.weexframe.pay.module;

import com.aldemex.weexframe.pay.PayConstant;

/**
 * 支付结果查询的结果：res 0 为查询成功（-1 失败，errorMsg 为原因），其余为服务端返回的订单信息
 */
public class YCPayResult {
    /**
     * Defaults to 0 with the no-arg constructor, so an object filled only through setters counts
     * as a successful query unless res is set.
     */
    private int res;
    private String errorMsg;
    /**
     * 商户号
     */
    private String merchantNo;
    /**
     * 业务订单号
     */
    private String orderNo;
    /**
     * 支付订单号
     */
    private String paymentOrderNo;
    /**
     * 支付状态，1 为支付成功
     */
    private int payStatus;

    public YCPayResult() {
    }

    /**
     * Builds a failed-query result; payStatus keeps its default of 0.
     */
    public YCPayResult(int res, String errorMsg) {
        this.res = res;
        this.errorMsg = errorMsg;
    }

    /**
     * 查询成功且订单已支付
     */
    public boolean tradeSuccess() {
        // Both parts must hold: res -1 gives false whatever payStatus says, and res 0 gives true
        // only when the server reported the success status.
        return res == 0 && payStatus == PayConstant.PAY_RESULT_SUCCESS;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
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

    public String getPaymentOrderNo() {
        return paymentOrderNo;
    }

    public void setPaymentOrderNo(String paymentOrderNo) {
        this.paymentOrderNo = paymentOrderNo;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
}
