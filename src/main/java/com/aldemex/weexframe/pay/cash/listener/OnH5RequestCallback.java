/*
 * Reports an H5 order creation: the pre-pay result on success, or an error message on failure.
 */
package com.aldemex.weexframe.pay.cash.listener;

import com.aldemex.weexframe.pay.module.PreH5PayResult;

/**
 * Desc: H5创建订单请求回调
 */
public interface OnH5RequestCallback extends OnPayNetErrorListener {
    void onH5RequestBack(PreH5PayResult preH5PayResult);

    void onH5RequestError(String errorMsg);
}
