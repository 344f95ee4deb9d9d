/*
 * Immutable record that members joined a group; the list is stored as passed, so its contents can
 * still change if the sender keeps and edits it.
 */
package com.aldemex.weexframe.business.contact.event;

import java.util.List;

/**
 * 群里加了成员（groupId 群，addMembers 新成员的身份 id）
 */
public class AddGroupMemberEvent {
    private final String groupId;
    private final List<String> addMembers;

    public AddGroupMemberEvent(String groupId, List<String> addMembers) {
        this.groupId = groupId;
        this.addMembers = addMembers;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getAddMembers() {
        return addMembers;
    }
}
