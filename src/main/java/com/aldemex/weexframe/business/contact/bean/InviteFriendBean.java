package com.aldemex.weexframe.business.contact.bean;

import java.io.Serializable;

/**
 * 邀请/选择的同事或好友，在搜索页与选择页之间通过 "selected_data" 传递；同一个人以 userID 判定
 */
public class InviteFriendBean implements Serializable {
    private String userID;
    private String userName;
    private String userIcon;
    private String userAliasName;
    private String departmentName;
    private String jobTitle;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserAliasName() {
        return userAliasName;
    }

    public void setUserAliasName(String userAliasName) {
        this.userAliasName = userAliasName;
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InviteFriendBean)) return false;
        String other = ((InviteFriendBean) o).userID;
        return userID == null ? other == null : userID.equals(other);
    }

    @Override
    public int hashCode() {
        return userID == null ? 0 : userID.hashCode();
    }
}
