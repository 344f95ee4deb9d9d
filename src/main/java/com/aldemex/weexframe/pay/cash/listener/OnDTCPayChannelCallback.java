/*
 * Receives the result of a pay channel request: either the channel list or the thrown error.
 */
package com.aldemex.weexframe.pay.cash.listener;

import com.aldemex.weexframe.pay.PayChannel;

import java.util.List;

public interface OnDTCPayChannelCallback {
    void onRequestChannelBack(List<PayChannel> list);

    void onRequestChannelError(Throwable throwable);
}
