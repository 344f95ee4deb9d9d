/*
 * Immutable event carrying only the id of the group that was dissolved.
 */
package com.aldemex.weexframe.business.contact.event;

/**
 * 群被解散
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
