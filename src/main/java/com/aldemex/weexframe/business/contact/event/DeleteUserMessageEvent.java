/*
 * Immutable event carrying only the id of the friend whose chat history is cleared.
 */
package com.aldemex.weexframe.business.contact.event;

/**
 * 清空单聊（好友）的聊天记录
 */
public class DeleteUserMessageEvent {
    private final String userId;

    public DeleteUserMessageEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
