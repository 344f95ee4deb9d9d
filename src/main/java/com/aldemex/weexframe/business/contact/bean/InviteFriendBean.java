/*
 * Holds one person picked for a group invitation and defines equality by userID alone, so sets and
 * maps hold each person once, whatever the name, icon or title fields say.
 */
package com.aldemex.weexframe.business.contact.bean;

import java.io.Serializable;

/**
 * 邀请入群时选中的人；同一个人（userID 相同）算同一项
 */
public class InviteFriendBean implements Serializable {
    /** 身份 id，未注册的用户为空 */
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
        // Two beans are equal whenever their userID values are equal, both null included, so two
        // people with null ids count as one entry in a HashSet. The instanceof test also lets a
        // subclass instance equal this class.
        if (this == o) {
            return true;
        }
        if (!(o instanceof InviteFriendBean)) {
            return false;
        }
        String otherId = ((InviteFriendBean) o).userID;
        return userID == null ? otherId == null : userID.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, with null mapped to 0, so equal beans
        // always share a hash code.
        return userID == null ? 0 : userID.hashCode();
    }
}
