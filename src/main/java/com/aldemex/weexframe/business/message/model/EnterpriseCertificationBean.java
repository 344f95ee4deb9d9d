package com.aldemex.weexframe.business.message.model;

/**
 * 企业认证通知（自定义消息）：用户、企业与审核状态
 */
public class EnterpriseCertificationBean {
    private String uuid;
    private String userName;
    private String companyId;
    private String companyName;
    private String approvalsStatus;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getApprovalsStatus() {
        return approvalsStatus;
    }

    public void setApprovalsStatus(String approvalsStatus) {
        this.approvalsStatus = approvalsStatus;
    }
}
