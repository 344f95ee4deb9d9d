/*
 * Plain holder of a user id and name, set through the two-argument constructor or through the
 * setters after the empty constructor; the getters return the values as stored.
 */
package com.aldemex.weexframe.db.model;

public class UserInfo {

    private String userId;
    private String userName;

    public UserInfo(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public UserInfo() {
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
