package com.aldemex.weexframe.business.user.login.bean;

import com.aldemex.weexframe.business.message.model.CompanyInfo;

import java.util.List;

/**
 * 登录用户的详情：姓名、头像、各企业的认证信息（companyStaffApprovals），以及名片上选用的那一家（approvalsBaseInfoList）
 */
public class LoginUserDetailBean {
    private String userName;
    private String aliasName;
    private String headIconUrl;
    private List<CompanyInfo> companyStaffApprovals;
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
