/*
 * Immutable event carrying one id that may name either a friend or a group conversation to delete.
 */
package com.aldemex.weexframe.business.contact.event;

/**
 * 删除会话（conversationId 好友或群的 id）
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
