/*
 * User profile returned by the server for a stranger search: identity id, user name, alias and
 * avatar URL. All four are Strings that start null and change only through their setters, with no
 * checks on format or presence.
 */
package com.aldemex.weexframe.business.message.model;

/**
 * 服务端的用户资料（陌生人搜索的结果）
 */
public class VKFriendProfile {
    private String identityId;
    private String userName;
    private String aliasName;
    private String headIconUrl;

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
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

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }
}
