package com.aldemex.weexframe.pay.cash.listener;

/**
 * Desc: 微信小程序支付创建订单监听器
 */
public interface OnGetWechatDirectPayOrderListener extends OnPayNetErrorListener {
    /**
     * 订单创建成功回调
     */
    void onPrePayOrderSuccess();

    /**
     * 订单创建失败回调
     * @param orderNo 支付订单编号
     */
    void onPrePayOrderFail(String orderNo);
}
