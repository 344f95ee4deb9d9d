/*
 * Immutable event carrying only the id of the group whose chat history is cleared.
 */
package com.aldemex.weexframe.business.contact.event;

/**
 * 清空群聊的聊天记录
 */
public class DeleteGroupMessageEvent {
    private final String groupId;

    public DeleteGroupMessageEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
