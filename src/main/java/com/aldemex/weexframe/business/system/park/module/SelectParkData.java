/*
 * Body of the park lookup response in SelectParkHelper: the park's details plus the user's
 * companies, from which one company id is picked for the follow-up request.
 */
package com.aldemex.weexframe.business.system.park.module;

import java.util.List;

public class SelectParkData {

    private ParkInfoModule parkBaseInfo;
    private List<CompanyModule> userCompany;

    public ParkInfoModule getParkBaseInfo() {
        return parkBaseInfo;
    }

    public void setParkBaseInfo(ParkInfoModule parkBaseInfo) {
        this.parkBaseInfo = parkBaseInfo;
    }

    public List<CompanyModule> getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(List<CompanyModule> userCompany) {
        this.userCompany = userCompany;
    }
}
