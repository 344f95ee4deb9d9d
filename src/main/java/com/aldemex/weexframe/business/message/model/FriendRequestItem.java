/*
 * One friend application record: applicant id, alias, avatar, note and a handling status. All
 * fields are Strings that start null and change only through setters. logStatus is stored as
 * given, with no list of allowed values here.
 */
package com.aldemex.weexframe.business.message.model;

/**
 * 好友申请记录
 */
public class FriendRequestItem {
    /** 申请人的身份 id */
    private String sendIdentifyId;
    /**
     * Applicant's display alias; headIconUrl below is the applicant's avatar.
     */
    private String aliasName;
    private String headIconUrl;
    /** 申请附言 */
    private String addWording;
    /** 处理状态 */
    private String logStatus;

    public String getSendIdentifyId() {
        return sendIdentifyId;
    }

    public void setSendIdentifyId(String sendIdentifyId) {
        this.sendIdentifyId = sendIdentifyId;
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

    public String getAddWording() {
        return addWording;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public String getLogStatus() {
        return logStatus;
    }

    public void setLogStatus(String logStatus) {
        this.logStatus = logStatus;
    }
}
