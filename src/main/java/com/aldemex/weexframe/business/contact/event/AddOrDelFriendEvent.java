/*
 * Reports that a friend was added or removed, identified by identity id, with the FriendActionType
 * enum choosing which; both fields are final and set only by the constructor.
 */
package com.aldemex.weexframe.business.contact.event;

/**
 * 加好友或删除好友（identifyId 对方的身份 id）
 */
public class AddOrDelFriendEvent {
    public enum FriendActionType {
        ADD,
        DEL
    }

    private final String identifyId;
    private final FriendActionType actionType;

    public AddOrDelFriendEvent(String identifyId, FriendActionType actionType) {
        this.identifyId = identifyId;
        this.actionType = actionType;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public FriendActionType getActionType() {
        return actionType;
    }
}
