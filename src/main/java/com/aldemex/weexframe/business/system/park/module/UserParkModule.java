/*
 * Holds a row id, a user id and a park id with plain accessors. The id is a boxed Long, so unlike
 * a primitive long it can be null.
 */
package com.aldemex.weexframe.business.system.park.module;

/**
 * 用户选中的社区，每个用户一行
 */
public class UserParkModule {

    private Long id;
    private String userId;
    private String parkId;

    public UserParkModule(Long id, String userId, String parkId) {
        this.id = id;
        this.userId = userId;
        this.parkId = parkId;
    }

    public UserParkModule() {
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
}
