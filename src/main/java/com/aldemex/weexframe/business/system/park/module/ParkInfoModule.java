/*
 * Plain data holder for park details with a no-arg constructor and getters and setters only. Every
 * field starts null, including the list. Latitude and longitude are kept as text, so any numeric
 * use has to parse them. parkPeriodList declares no element type.
 */
package com.aldemex.weexframe.business.system.park.module;

import java.util.List;

/**
 * 按编码查到的社区详情
 */
public class ParkInfoModule {

    private String id;
    private String code;
    /**
     * status is free text; this class defines no set of allowed values.
     */
    private String status;
    private String cnName;
    /**
     * Coordinates are strings. Callers must parse them and handle null or non-numeric text.
     */
    private String latitude;
    private String longitude;
    private String parkDesc;
    /**
     * Elements are typed only as Object, so readers must inspect or cast each one.
     */
    private List<Object> parkPeriodList;
    private String city;

    public ParkInfoModule() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCnName() {
        return this.cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getParkDesc() {
        return this.parkDesc;
    }

    public void setParkDesc(String parkDesc) {
        this.parkDesc = parkDesc;
    }

    /**
     * This returns the held list itself, so changes made through it change this object.
     */
    public List<Object> getParkPeriodList() {
        return this.parkPeriodList;
    }

    public void setParkPeriodList(List<Object> parkPeriodList) {
        this.parkPeriodList = parkPeriodList;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
