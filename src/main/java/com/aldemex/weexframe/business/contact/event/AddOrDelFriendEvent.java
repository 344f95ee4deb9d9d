package com.aldemex.weexframe.business.contact.event;

/**
 * 添加或删除好友事件：好友 identifyId 与动作
 */
public class AddOrDelFriendEvent {
    public enum FriendActionType {
        ADD, DEL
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
