package com.aldemex.weexframe.business.contact.event;

import java.util.List;

/**
 * 删除群成员事件：群 id 与被删除的成员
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
