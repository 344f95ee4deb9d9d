/*
 * Data for an enterprise certification result notice: which user, which company, the approval
 * status string and the real name used. Fields start null and are filled through setters. The
 * status is a plain string with no enum or check, so an unknown value passes through unchanged.
 */
package com.aldemex.weexframe.business.message.model;

/**
 * 企业认证结果的通知消息
 */
public class EnterpriseCertificationBean {
    /** 被认证的用户 */
    private String uuid;
    /** wait_review、end_review、delete_staff、out_company */
    private String approvalsStatus;
    /**
     * Identifies the company the status refers to; companyName is its display name.
     */
    private String companyId;
    private String companyName;
    /** 认证的真实姓名 */
    private String userName;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getApprovalsStatus() {
        return approvalsStatus;
    }

    public void setApprovalsStatus(String approvalsStatus) {
        this.approvalsStatus = approvalsStatus;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
