package com.aldemex.weexframe.business.contact.event;

import java.util.List;

/**
 * 添加群成员事件：群 id 与新加入的成员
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
