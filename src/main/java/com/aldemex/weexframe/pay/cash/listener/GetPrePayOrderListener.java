package com.aldemex.weexframe.pay.cash.listener;

import com.aldemex.weexframe.pay.module.YCNativePrePayInfo;

/**
 * Desc: 请求预支付订单监听器
 */
public interface GetPrePayOrderListener extends OnPayNetErrorListener {
    /**
     * 预支付订单请求成功回调
     * @param prePayInfo 预支付订单信息
     */
    void onPrePayOrderSuccess(YCNativePrePayInfo prePayInfo);

    /**
     * 预支付订单请求失败回调
     * @param orderNo 订单编号
     */
    void onPrePayOrderFail(String orderNo);
}
