package com.aldemex.weexframe.business.contact.bean;

import java.io.Serializable;

/**
 * 按姓名搜索同事的结果（userFriend/searchUserByUserName）；identityId 为空表示尚未注册
 */
public class SearchColleagueFriendBean implements Serializable {
    private String userName;
    private String headIconUrl;
    private String identityId;
    private String mobile;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
