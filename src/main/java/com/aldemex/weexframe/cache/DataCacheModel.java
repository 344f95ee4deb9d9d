/*
 * One cache row with a boxed Long id, user id, park id, an int type and a text payload. It has
 * plain accessors and no logic, so interpreting data is left to callers.
 */
package com.aldemex.weexframe.cache;

/**
 * 首页数据缓存，按用户、社区和类型各存一行，data 为 JSON 或文本
 */
public class DataCacheModel {

    private Long id;
    private String userId;
    private String parkId;
    /**
     * A primitive int, so an unset type reads as 0 rather than null.
     */
    private int type;
    private String data;

    public DataCacheModel(Long id, String userId, String parkId, int type, String data) {
        this.id = id;
        this.userId = userId;
        this.parkId = parkId;
        this.type = type;
        this.data = data;
    }

    public DataCacheModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParkId() {
        return this.parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
