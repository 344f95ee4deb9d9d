/*
 * Callback that delivers the result of querying a native payment's outcome.
 */
package com.aldemex.weexframe.pay.cash.listener;

import com.aldemex.weexframe.pay.module.YCPayResult;

/**
 * Desc: 查询支付结果的回调
 */
public interface QueryPayResultListener {
    void onQueryNativePayResultCallback(YCPayResult payResult);
}
