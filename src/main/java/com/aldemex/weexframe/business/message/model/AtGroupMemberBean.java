/*
 * One row in the @-member picker. It wraps a group member with the display name and first letter
 * used for grouping, copies the member's avatar URL at construction, and holds a mutable selected
 * flag that starts false.
 */
package com.aldemex.weexframe.business.message.model;

import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;

/**
 * @ 群成员/选群成员列表的一行：成员、显示名、头像、首字母(A-Z 或 #)、是否选中
 */
public class AtGroupMemberBean {
    private GroupMemberProfileInfo member;
    private String groupMemberName;
    private String avatarUrl;
    private String firstLetter;
    private boolean selected;

    public AtGroupMemberBean(GroupMemberProfileInfo member, String groupMemberName, String firstLetter) {
        this.member = member;
        this.groupMemberName = groupMemberName;
        // The avatar is read eagerly, so member must not be null, and a later change to the
        // member's URL is not reflected here.
        this.avatarUrl = member.getHeadIconUrl();
        this.firstLetter = firstLetter;
    }

    public GroupMemberProfileInfo getMember() {
        return member;
    }

    public String getGroupMemberName() {
        return groupMemberName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
