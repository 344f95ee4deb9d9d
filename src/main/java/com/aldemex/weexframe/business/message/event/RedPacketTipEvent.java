package com.aldemex.weexframe.business.message.event;

import com.aldemex.weexframe.business.message.model.messages.Message;

/**
 * 点击红包领取提示
 */
public class RedPacketTipEvent {

    private final String tag;
    private final String sessionId;
    private final Message message;

    public RedPacketTipEvent(String tag, String sessionId, Message message) {
        this.tag = tag;
        this.sessionId = sessionId;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Message getMessage() {
        return message;
    }
}
