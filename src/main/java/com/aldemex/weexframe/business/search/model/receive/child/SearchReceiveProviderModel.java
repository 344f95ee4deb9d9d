/*
 * Holds one service-provider result: a numeric id, a name and an icon URL.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

/**
 * 搜索时，返回的数据对象中的服务商Model
 */
public class SearchReceiveProviderModel {
    private int id;
    /** 服务商名称 */
    private String providerName;
    /** 服务商图标 */
    private String providerIconUrl;

    /**
     * The id is a primitive int, so a missing id reads 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderIconUrl() {
        return providerIconUrl;
    }

    public void setProviderIconUrl(String providerIconUrl) {
        this.providerIconUrl = providerIconUrl;
    }
}
