/*
 * Groups a payment-way response: a flag for whether the choice is shown, the currently selected
 * way, and the list of available ways, each a plain getter and setter with no checks.
 */
package com.aldemex.weexframe.business.service.model;

import java.util.List;

/**
 * 园区卡付款码的支付方式：是否显示、当前选中的方式、可选的方式
 */
public class PayWayResultModel {
    /**
     * Primitive, so it reads false until set.
     */
    private boolean showPaymentWay;
    private PayWayItemModel selectPayWay;
    private List<PayWayItemModel> paymentWays;

    public boolean isShowPaymentWay() {
        return showPaymentWay;
    }

    public void setShowPaymentWay(boolean showPaymentWay) {
        this.showPaymentWay = showPaymentWay;
    }

    public PayWayItemModel getSelectPayWay() {
        return selectPayWay;
    }

    public void setSelectPayWay(PayWayItemModel selectPayWay) {
        this.selectPayWay = selectPayWay;
    }

    public List<PayWayItemModel> getPaymentWays() {
        return paymentWays;
    }

    public void setPaymentWays(List<PayWayItemModel> paymentWays) {
        this.paymentWays = paymentWays;
    }
}
