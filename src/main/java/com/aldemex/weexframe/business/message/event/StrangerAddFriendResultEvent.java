package com.aldemex.weexframe.business.message.event;

/**
 * 陌生人会话中好友关系变化（添加 / 删除）
 */
public class StrangerAddFriendResultEvent {

    public enum StrangerAddFriendResultType {
        ADD, DEL
    }

    private final String sessionId;
    private final StrangerAddFriendResultType actionType;

    public StrangerAddFriendResultEvent(String sessionId, StrangerAddFriendResultType actionType) {
        this.sessionId = sessionId;
        this.actionType = actionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public StrangerAddFriendResultType getActionType() {
        return actionType;
    }
}
