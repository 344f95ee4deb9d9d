/*
 * Mutable bean for one friend record. It is built either empty, for setting fields one by one, or
 * with all eight stored fields at once. The company list is kept apart from those fields: the full
 * constructor leaves it null, and only setOrgUserInfoList fills it. Getters return the stored
 * references as they are, including the list, so a caller who changes the returned list changes
 * the bean.
 */
package com.aldemex.weexframe.business.contact.bean;

import com.aldemex.weexframe.db.model.UserCompanyInfo;

import java.util.List;

/**
 * 好友，存于本地库；userId 为所属的登录用户
 */
public class FriendInfoNet {

    private String friendId;
    private String userId;
    private String friendIdentifyId;
    private String aliasName;
    private String userName;
    private String remark;
    private String headIconUrl;
    private String mobilePhone;
    /**
     * 好友所属机构列表，不存库，由UserCompanyUtil另存
     */
    private List<UserCompanyInfo> orgUserInfoList;

    /**
     * The eight String parameters come in field order. Swapping two still compiles, so call sites
     * must follow this order. orgUserInfoList stays null.
     */
    public FriendInfoNet(String friendId, String userId, String friendIdentifyId, String aliasName, String userName, String remark, String headIconUrl, String mobilePhone) {
        this.friendId = friendId;
        this.userId = userId;
        this.friendIdentifyId = friendIdentifyId;
        this.aliasName = aliasName;
        this.userName = userName;
        this.remark = remark;
        this.headIconUrl = headIconUrl;
        this.mobilePhone = mobilePhone;
    }

    /**
     * Leaves every field null until it is set.
     */
    public FriendInfoNet() {
    }

    public String getFriendId() {
        return this.friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendIdentifyId() {
        return this.friendIdentifyId;
    }

    public void setFriendIdentifyId(String friendIdentifyId) {
        this.friendIdentifyId = friendIdentifyId;
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHeadIconUrl() {
        return this.headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * Null unless set, because no constructor fills it.
     */
    public List<UserCompanyInfo> getOrgUserInfoList() {
        return orgUserInfoList;
    }

    public void setOrgUserInfoList(List<UserCompanyInfo> orgUserInfoList) {
        this.orgUserInfoList = orgUserInfoList;
    }
}
