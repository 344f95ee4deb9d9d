/*
 * Holds a company id and a current flag with plain accessors. The no-arg constructor leaves the id
 * null and the flag false until they are set.
 */
package com.aldemex.weexframe.business.system.park.module;

/**
 * 用户所在公司，current 为当前选中
 */
public class CompanyModule {

    private String companyId;
    private boolean current;

    public CompanyModule() {
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public boolean isCurrent() {
        return this.current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
