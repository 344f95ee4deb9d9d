package com.aldemex.weexframe.business.contact.event;


/**
 * 移除会话事件
 */
public class RemoveConversationEvent {
    private final String conversationId;

    public RemoveConversationEvent(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
