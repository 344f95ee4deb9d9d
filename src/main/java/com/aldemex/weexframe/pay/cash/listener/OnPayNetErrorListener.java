package com.aldemex.weexframe.pay.cash.listener;

/**
 * Desc: 支付请求网络错误监听器
 */
public interface OnPayNetErrorListener {
    /**
     * 网络请求失败（无网络、服务端无响应等）
     */
    void onPayNetErrorListener();
}
