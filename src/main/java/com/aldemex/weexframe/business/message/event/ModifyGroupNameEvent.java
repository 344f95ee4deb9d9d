/*
 * Immutable event carrying a group's id and its new name, both set once in the constructor and
 * read through getters.
 */
package com.aldemex.weexframe.business.message.event;

/**
 * 群名修改
 */
public class ModifyGroupNameEvent {
    private final String groupId;
    private final String groupName;

    public ModifyGroupNameEvent(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
