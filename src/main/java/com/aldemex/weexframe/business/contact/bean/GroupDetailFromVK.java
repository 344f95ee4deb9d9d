/*
 * Holds one group's detail as returned by the server, as a plain mutable bean with a getter and
 * setter per field and no checks of its own. The settings-page button rules sit in a nested
 * GroupSettingUiConfigure and the members in a list of GroupMemberProfileInfo. Unlike the other
 * beans here it implements neither Parcelable nor Serializable, so it can't be put in an Intent as
 * is.
 */
package com.aldemex.weexframe.business.contact.bean;

import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;

import java.util.List;

/**
 * 服务端返回的群详情：群资料、成员列表、群设置页的按钮配置，当前用户的置顶与免打扰
 */
public class GroupDetailFromVK {
    private String groupName;
    private String groupType;
    private String applyJoinOption;
    private boolean isContact;
    private String faceurl;
    private boolean isOwner;
    private String companyId;
    private String companyName;
    /**
     * Null until set, so code reading the add, delete and quit buttons must handle a missing
     * configuration.
     */
    private GroupSettingUiConfigure config;
    /**
     * The setter keeps the caller's list itself and the getter hands that same list back, so
     * changes made through either side show up in this object.
     */
    private List<GroupMemberProfileInfo> memberList;
    /**
     * Both flags stay false unless set, so a detail without them reads as not stickied and not
     * muted.
     */
    private boolean stickied;
    private boolean noDisturb;

    public boolean isStickied() {
        return stickied;
    }

    public void setStickied(boolean stickied) {
        this.stickied = stickied;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getApplyJoinOption() {
        return applyJoinOption;
    }

    public void setApplyJoinOption(String applyJoinOption) {
        this.applyJoinOption = applyJoinOption;
    }

    public boolean isIsContact() {
        return isContact;
    }

    public void setIsContact(boolean isContact) {
        this.isContact = isContact;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public boolean isIsOwner() {
        return isOwner;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public GroupSettingUiConfigure getConfig() {
        return config;
    }

    public void setConfig(GroupSettingUiConfigure config) {
        this.config = config;
    }

    public List<GroupMemberProfileInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<GroupMemberProfileInfo> memberList) {
        this.memberList = memberList;
    }
}
