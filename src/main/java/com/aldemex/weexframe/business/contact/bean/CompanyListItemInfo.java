/*
 * Mutable bean for one company row: an int id that is 0 until set, plus cnName, address and
 * companyLogo strings that stay null until set. Each field has a plain getter and setter with no
 * checks.
 */
package com.aldemex.weexframe.business.contact.bean;

/**
 * 企业列表条目
 */
public class CompanyListItemInfo {
    private int id;
    /** 企业名称 */
    private String cnName;
    /** 地址 */
    private String address;
    /** 企业logo */
    private String companyLogo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }
}
