/*
 * Immutable event raised for a red-packet tip, carrying a tag, the peer of the conversation and
 * the red-packet Message, all set once and exposed through getters.
 */
package com.aldemex.weexframe.business.message.event;

import com.aldemex.weexframe.business.message.model.messages.Message;

/**
 * 点了红包提示（peer 会话对方，message 红包消息）
 */
public class RedPacketTipEvent {
    private final String tag;
    private final String peer;
    /**
     * Held by reference, so later changes to that Message are visible through getMessage.
     */
    private final Message message;

    public RedPacketTipEvent(String tag, String peer, Message message) {
        this.tag = tag;
        this.peer = peer;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public String getPeer() {
        return peer;
    }

    public Message getMessage() {
        return message;
    }
}
