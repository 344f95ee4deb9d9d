/*
 * Reports a DTC pay request: the parsed order on success or an error message, plus the inherited
 * network-error callback.
 */
package com.aldemex.weexframe.pay.cash.listener;

import com.aldemex.weexframe.pay.module.DTCPayOrder;

/**
 * Desc: 大唐云一码付支付相关接口请求回调
 */

public interface OnDTCRequestCallback extends OnPayNetErrorListener {
    void onDTCRequestBack(DTCPayOrder order);

    void onDTCRequestError(String errorMsg);
}
