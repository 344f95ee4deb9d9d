/*
 * Holds one contact found by local search, whether friend, stranger or service account, with its
 * name fields, an avatar URL and a local avatar resource. getDisplayName picks the single name a
 * row should show from those name fields.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

import android.text.TextUtils;

/**
 * 本地搜索到的联系人（好友71、陌生人72、服务号73）
 */
public class SearchReceiveContactInfo {
    /** 联系人类型 */
    private int contactType;
    /** 身份id */
    private String friendIdentifyId;
    /** 姓名 */
    private String userName;
    /** 昵称 */
    private String aliasName;
    /** 备注 */
    private String remark;
    /** 服务号名称 */
    private String serviceAccountName;
    /** 头像 */
    private String headIconUrl;
    /** 本地头像资源 */
    private int headIconRes;

    /**
     * contactType is a primitive int, so an unset type reads 0, which is outside the listed codes.
     */
    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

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

    public String getServiceAccountName() {
        return serviceAccountName;
    }

    public void setServiceAccountName(String serviceAccountName) {
        this.serviceAccountName = serviceAccountName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    /**
     * The resource id is an int and reads 0 when never set.
     */
    public int getHeadIconRes() {
        return headIconRes;
    }

    public void setHeadIconRes(int headIconRes) {
        this.headIconRes = headIconRes;
    }

    /**
     * 显示的名称：服务号名称，否则备注、姓名、昵称中第一个不为空的
     */
    public String getDisplayName() {
        // Example: remark "Boss" and userName "Li" give "Boss", and with remark empty the result
        // is "Li".
        if (!TextUtils.isEmpty(serviceAccountName)) {
            return serviceAccountName;
        }
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        // aliasName is the last resort and is returned even when it is null or empty, so the
        // result can be null.
        return TextUtils.isEmpty(userName) ? aliasName : userName;
    }

}
