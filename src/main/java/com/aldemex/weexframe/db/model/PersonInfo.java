/*
 * Holds one person's contact data plus two fields that scope the row: loginUUId, the login user it
 * was stored for, and isFriend. PersonInfoUtil saves lists of these and reads them back filtered
 * on exactly those two fields. Both must be set before saving, or the row will not be found by
 * that query.
 */
package com.aldemex.weexframe.db.model;

public class PersonInfo {

    private String uuid;
    private String identifyId;
    private String aliasName;
    private String remark;
    private String userName;
    private String headIconUrl;
    private String mobilePhone;
    /**
     * Primitive boolean, so it is false after the no-argument constructor; a row saved without
     * setIsFriend(true) is returned by loadMyFriend only when asked for non-friends.
     */
    private boolean isFriend;
    private String loginUUId;

    /**
     * Arguments follow field order, with identifyId second after uuid; both are Strings, so
     * swapping the two ids still compiles.
     */
    public PersonInfo(String uuid, String identifyId, String aliasName, String remark, String userName, String headIconUrl, String mobilePhone, boolean isFriend, String loginUUId) {
        this.uuid = uuid;
        this.identifyId = identifyId;
        this.aliasName = aliasName;
        this.remark = remark;
        this.userName = userName;
        this.headIconUrl = headIconUrl;
        this.mobilePhone = mobilePhone;
        this.isFriend = isFriend;
        this.loginUUId = loginUUId;
    }

    public PersonInfo() {
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIdentifyId() {
        return this.identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadIconUrl() {
        return this.headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * The accessor pair is getIsFriend and setIsFriend, which PersonInfoUtil's IsFriend property
     * maps to.
     */
    public boolean getIsFriend() {
        return this.isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getLoginUUId() {
        return this.loginUUId;
    }

    public void setLoginUUId(String loginUUId) {
        this.loginUUId = loginUUId;
    }
}
