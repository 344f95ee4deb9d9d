/*
 * Callback that takes the pre-pay result once an H5 pre-pay order has been created.
 */
package com.aldemex.weexframe.pay.cash.listener;

import com.aldemex.weexframe.pay.module.PreH5PayResult;

/**
 * Desc: H5预支付订单创建成功后的处理（拉起对应的支付渠道）
 */
public interface H5PrePayBackHandler {
    void prePayBackHandler(PreH5PayResult result);
}
