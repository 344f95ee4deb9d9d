/*
 * Holds user detail fields with plain getters and setters and only the default constructor, so
 * every field is null until set. The two company fields share the CompanyInfo type but differ in
 * shape: one is a list, one a single object.
 */
package com.aldemex.weexframe.business.user.login.bean;

import com.aldemex.weexframe.business.message.model.CompanyInfo;
import java.util.List;

/**
 * 用户详情（头像、姓名、所在公司）
 */
public class LoginUserDetailBean {
    private String userName;
    /** 昵称 */
    private String aliasName;
    private String headIconUrl;
    /** 各公司的认证 */
    private List<CompanyInfo> companyStaffApprovals;
    /** 当前（选中）的公司 */
    private CompanyInfo approvalsBaseInfoList;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public List<CompanyInfo> getCompanyStaffApprovals() {
        return companyStaffApprovals;
    }

    public void setCompanyStaffApprovals(List<CompanyInfo> companyStaffApprovals) {
        this.companyStaffApprovals = companyStaffApprovals;
    }

    public CompanyInfo getApprovalsBaseInfoList() {
        return approvalsBaseInfoList;
    }

    public void setApprovalsBaseInfoList(CompanyInfo approvalsBaseInfoList) {
        this.approvalsBaseInfoList = approvalsBaseInfoList;
    }
}
