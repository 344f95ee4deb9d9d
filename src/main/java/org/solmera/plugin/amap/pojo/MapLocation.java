/*
 * Plain data holder for one location result, with address parts and coordinates. Each field has a
 * getter and a setter, and no value is checked or converted.
 */
package org.solmera.plugin.amap.pojo;

/**
 * 定位结果（回给 Weex 页面的 data）
 */
public class MapLocation {

    /**
     * String fields stay null until their setter is called.
     */
    private String administrativeArea;
    /**
     * Numeric fields default to 0.0 when never set.
     */
    private double altitude;
    private String country;
    private String locality;
    private String subLocality;
    private String thoroughfare;
    /**
     * A latitude and longitude that were never set read as 0.0 and 0.0, which looks the same as a
     * real position at that point.
     */
    private double latitude;
    private double longitude;
    /**
     * The field's upper-case prefix carries into the accessor names getISOcountryCode and
     * setISOcountryCode, so anything that maps properties by accessor name sees that spelling.
     */
    private String ISOcountryCode;

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public void setAdministrativeArea(String administrativeArea) {
        this.administrativeArea = administrativeArea;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getISOcountryCode() {
        return ISOcountryCode;
    }

    public void setISOcountryCode(String ISOcountryCode) {
        this.ISOcountryCode = ISOcountryCode;
    }
}
