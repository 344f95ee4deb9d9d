/*
 * Immutable event carrying the id of the message whose image is to be previewed.
 */
package com.aldemex.weexframe.business.contact.event;

/**
 * 点了聊天中的图片，预览该消息的图片
 */
public class PreviewChatImageEvent {
    private final String msgId;

    public PreviewChatImageEvent(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
