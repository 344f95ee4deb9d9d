/*
 * Callback for loading the merchant's payment channel list: one method delivers the list, the
 * other the failure.
 */
package com.aldemex.weexframe.pay.cash.listener;

import com.aldemex.weexframe.pay.module.ServerSettingPayChannel;

import java.util.List;

/**
 * Desc: 请求商户支付方式列表的回调
 */
public interface OnRequestPayChannelCallback {
    void onRequestChannelBack(List<ServerSettingPayChannel> payChannels);

    void onRequestChannelError(Throwable throwable);
}
