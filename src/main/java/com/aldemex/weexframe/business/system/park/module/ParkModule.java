/*
 * Data holder for a park with seven string fields and plain accessors. The all-args constructor
 * sets every field at once. The no-arg constructor leaves all fields null for setters to fill.
 * Coordinates are text, not numbers.
 */
package com.aldemex.weexframe.business.system.park.module;

/**
 * 社区，JSON 键与 Weex 的 APP-parkData 相同
 */
public class ParkModule {

    private String id;
    private String code;
    private String cnName;
    private String latitude;
    private String longitude;
    private String mallCityId;
    private String marketId;

    /**
     * All seven parameters are String, so swapping two of them, such as latitude and longitude,
     * still compiles. Callers must keep this exact order.
     */
    public ParkModule(String id, String code, String cnName, String latitude, String longitude, String mallCityId, String marketId) {
        this.id = id;
        this.code = code;
        this.cnName = cnName;
        // The strings are stored as given, with no parsing or range check.
        this.latitude = latitude;
        this.longitude = longitude;
        this.mallCityId = mallCityId;
        this.marketId = marketId;
    }

    public ParkModule() {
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

    public String getMallCityId() {
        return this.mallCityId;
    }

    public void setMallCityId(String mallCityId) {
        this.mallCityId = mallCityId;
    }

    public String getMarketId() {
        return this.marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }
}
