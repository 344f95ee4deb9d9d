/*
 * Pairs a park code with the weather text to display for it. Both are plain strings, with no
 * formatting applied here.
 */
package com.aldemex.weexframe.business.service.model.weather;

/**
 * 园区天气
 */
public class ParkWeather {
    /** 园区编码 */
    private String parkCode;
    /** 显示文字 */
    private String display;

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
