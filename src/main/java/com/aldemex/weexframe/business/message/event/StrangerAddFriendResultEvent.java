/*
 * Immutable event reporting the outcome of a friend action in a stranger conversation: the session
 * id, plus an action type telling whether a friend was added or deleted.
 */
package com.aldemex.weexframe.business.message.event;

/**
 * 陌生人会话中加好友或删好友的结果
 */
public class StrangerAddFriendResultEvent {
    public enum StrangerAddFriendResultType {
        ADD,
        DEL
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
