package com.aldemex.weexframe.business.message.model;

import java.io.Serializable;

/**
 * 用户在一家企业的认证信息（审核状态 end_review 为已通过）：企业、部门、职务与联系方式
 */
public class CompanyInfo implements Serializable {
    private String approvalsStatus;
    private String companyId;
    private String companyName;
    private String orgName;
    private String job;
    private String phone;
    private String telephone;
    private String email;
    private String address;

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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
