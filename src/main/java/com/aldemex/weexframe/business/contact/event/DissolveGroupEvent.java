package com.aldemex.weexframe.business.contact.event;


/**
 * 解散群事件
 */
public class DissolveGroupEvent {
    private final String groupId;

    public DissolveGroupEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
