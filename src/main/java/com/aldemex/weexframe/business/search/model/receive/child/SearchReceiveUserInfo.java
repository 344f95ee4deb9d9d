/*
 * Holds one person result from the server, used for friends, colleagues and group members alike:
 * two identity ids, real name, nickname, remark, group card name, avatar, department, job title
 * and mobile. Unlike the local contact model it has no display-name logic, so callers choose among
 * the name fields themselves.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

/**
 * 搜索时，返回的数据对象中的用户（好友、同事、群成员）Model
 */
public class SearchReceiveUserInfo {
    /** 用户身份id */
    private String identityId;
    /** 好友身份id */
    private String friendIdentifyId;
    /** 姓名 */
    private String userName;
    /** 昵称 */
    private String aliasName;
    /** 备注 */
    private String remark;
    /** 群名片 */
    private String nameCard;
    /** 头像 */
    private String headIconUrl;
    /** 部门 */
    private String departmentName;
    /** 职位 */
    private String jobTitle;
    /** 手机号 */
    private String mobile;

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    /**
     * friendIdentifyId is a separate field from identityId, and nothing here links them or fills
     * one from the other.
     */
    public String getFriendIdentifyId() {
        return friendIdentifyId;
    }

    public void setFriendIdentifyId(String friendIdentifyId) {
        this.friendIdentifyId = friendIdentifyId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    /**
     * Department and job title are plain text and are null when not sent.
     */
    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * The mobile number is a String, so leading zeros and a leading plus sign are kept.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
