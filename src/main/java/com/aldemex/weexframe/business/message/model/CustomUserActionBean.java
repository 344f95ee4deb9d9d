/*
 * Holds the customInfo part of a group-action custom message: who acted, who invited, which
 * members were affected, the verification wording and the group id. The outer class and both
 * nested classes implement Serializable. The whole graph, member list included, can therefore go
 * through standard Java serialization, provided the list instance is itself serializable.
 */
package com.aldemex.weexframe.business.message.model;

import java.io.Serializable;
import java.util.List;

/**
 * 群操作类自定义消息的 customInfo：操作人、邀请人、被操作的成员、验证词、群 id
 */
public class CustomUserActionBean implements Serializable {
    private OpUserInfoBean opUserInfo;
    private OpUserInfoBean inviterInfo;
    /**
     * Affected members; null until set, so callers should not assume an empty list.
     */
    private List<ChangeUserListBean> changeUserList;
    private String addWording;
    /**
     * Group id the action applies to, kept as a plain string.
     */
    private String groupId;

    public OpUserInfoBean getOpUserInfo() {
        return opUserInfo;
    }

    public void setOpUserInfo(OpUserInfoBean opUserInfo) {
        this.opUserInfo = opUserInfo;
    }

    public OpUserInfoBean getInviterInfo() {
        return inviterInfo;
    }

    public void setInviterInfo(OpUserInfoBean inviterInfo) {
        this.inviterInfo = inviterInfo;
    }

    public List<ChangeUserListBean> getChangeUserList() {
        return changeUserList;
    }

    public void setChangeUserList(List<ChangeUserListBean> changeUserList) {
        this.changeUserList = changeUserList;
    }

    public String getAddWording() {
        return addWording;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Acting or inviting user: id, group name card, alias and avatar. nameCard is the one field
     * that ChangeUserListBean lacks.
     */
    public static class OpUserInfoBean implements Serializable {
        private String identityId;
        private String nameCard;
        private String aliasName;
        private String headIconUrl;

        public String getIdentityId() {
            return identityId;
        }

        public void setIdentityId(String identityId) {
            this.identityId = identityId;
        }

        public String getNameCard() {
            return nameCard;
        }

        public void setNameCard(String nameCard) {
            this.nameCard = nameCard;
        }

        public String getAliasName() {
            return aliasName;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        public String getHeadIconUrl() {
            return headIconUrl;
        }

        public void setHeadIconUrl(String headIconUrl) {
            this.headIconUrl = headIconUrl;
        }
    }

    /**
     * One affected member: id, alias and avatar, each null until set.
     */
    public static class ChangeUserListBean implements Serializable {
        private String identityId;
        private String aliasName;
        private String headIconUrl;

        public String getIdentityId() {
            return identityId;
        }

        public void setIdentityId(String identityId) {
            this.identityId = identityId;
        }

        public String getAliasName() {
            return aliasName;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        public String getHeadIconUrl() {
            return headIconUrl;
        }

        public void setHeadIconUrl(String headIconUrl) {
            this.headIconUrl = headIconUrl;
        }
    }
}
