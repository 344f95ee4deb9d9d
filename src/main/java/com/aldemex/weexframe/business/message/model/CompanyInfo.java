/*
 * Plain holder for one company the user belongs to: identity, approval status, contact details,
 * position and department. Each field is a String that starts null and is read and written only
 * through its getter and setter. Nothing here checks approvalsStatus against known values, so any
 * string passes through unchanged.
 */
package com.aldemex.weexframe.business.message.model;

/**
 * 用户所在（认证）的公司
 */
public class CompanyInfo {
    /**
     * Company id, stored as given with no format check.
     */
    private String companyId;
    private String companyName;
    /** 认证状态：wait_review 待审核，end_review 已通过… */
    private String approvalsStatus;
    private String email;
    /**
     * Kept apart from telephone, which holds the landline; the two are set independently.
     */
    private String phone;
    /** 职位 */
    private String job;
    /** 部门 */
    private String orgName;
    /** 座机 */
    private String telephone;
    /** 公司地址 */
    private String address;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
