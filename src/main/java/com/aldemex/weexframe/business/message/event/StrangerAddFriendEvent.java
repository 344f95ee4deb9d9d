/*
 * Immutable event carrying the session id of the stranger conversation where add-friend was
 * tapped.
 */
package com.aldemex.weexframe.business.message.event;

/**
 * 陌生人会话中点了“加好友”
 */
public class StrangerAddFriendEvent {
    private final String sessionId;

    public StrangerAddFriendEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
