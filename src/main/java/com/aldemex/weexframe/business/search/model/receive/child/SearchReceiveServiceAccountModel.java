/*
 * Holds one service-account result from the server: its IM identity id, its name and its avatar
 * URL, set only through setters.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

/**
 * 搜索时，返回的数据对象中的服务号Model
 */
public class SearchReceiveServiceAccountModel {
    /** 服务号的IM身份id */
    private String imIdentityId;
    /** 服务号名称 */
    private String imName;
    /** 头像 */
    private String headUrl;

    /**
     * The id is kept as text and is null when never set.
     */
    public String getImIdentityId() {
        return imIdentityId;
    }

    public void setImIdentityId(String imIdentityId) {
        this.imIdentityId = imIdentityId;
    }

    public String getImName() {
        return imName;
    }

    public void setImName(String imName) {
        this.imName = imName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
