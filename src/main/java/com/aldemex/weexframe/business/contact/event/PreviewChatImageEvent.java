package com.aldemex.weexframe.business.contact.event;


/**
 * 聊天图片预览事件：点击的消息 id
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
