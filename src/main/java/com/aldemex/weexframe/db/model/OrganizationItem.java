/*
 * Mutable holder of six string fields for one found person: identity id, user and alias names,
 * avatar url, department and job title. The only constructor takes no arguments, so callers fill
 * each field through its setter, and any field left unset reads back as null.
 */
package com.aldemex.weexframe.db.model;

/**
 * 机构成员搜索结果
 */
public class OrganizationItem {

    private String identityId;
    private String userName;
    private String aliasName;
    private String headIconUrl;
    private String departmentName;
    private String jobTitle;

    /**
     * No field gets a default here; every getter returns null until its matching setter has run.
     */
    public OrganizationItem() {
    }

    public String getIdentityId() {
        return this.identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getHeadIconUrl() {
        return this.headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getDepartmentName() {
        return this.departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getJobTitle() {
        return this.jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
}
