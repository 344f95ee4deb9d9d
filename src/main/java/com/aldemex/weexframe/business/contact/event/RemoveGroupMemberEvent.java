/*
 * Immutable record of a group id and the removed members' identity ids; the list reference is
 * stored as given, so later edits to it show through.
 */
package com.aldemex.weexframe.business.contact.event;

import java.util.List;

/**
 * 群成员被删除（delMembers 被删成员的身份 id）
 */
public class RemoveGroupMemberEvent {
    private final String groupId;
    private final List<String> delMembers;

    public RemoveGroupMemberEvent(String groupId, List<String> delMembers) {
        this.groupId = groupId;
        this.delMembers = delMembers;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getDelMembers() {
        return delMembers;
    }
}
