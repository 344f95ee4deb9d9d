/*
 * A city with its name and its parks; cityIsValid counts a city as usable only when its park list
 * is non-null and has at least one park.
 */
package com.aldemex.weexframe.business.system.park.module;

import java.util.List;

public class CityModule extends CityParkBaseModule {

    private String city;
    private List<ParkModule> parkList;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<ParkModule> getParkList() {
        return parkList;
    }

    public void setParkList(List<ParkModule> parkList) {
        this.parkList = parkList;
    }

    public boolean cityIsValid() {
        return parkList != null && parkList.size() > 0;
    }
}
