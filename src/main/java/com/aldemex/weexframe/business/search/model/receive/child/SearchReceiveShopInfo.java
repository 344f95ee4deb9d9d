/*
 * Holds one shop result with text fields for display, a page URL, and Baidu latitude and
 * longitude; getShopBDPosition turns the coordinates into a pair. The distance field stays null
 * until setShopDistance is called.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

/**
 * 搜索时，返回的数据对象中的店铺Model
 */
public class SearchReceiveShopInfo {
    private String name;
    /** 广告语 */
    private String advertisement;
    /** 店铺图片 */
    private String pic;
    /** 评分 */
    private String score;
    /** 本月销量 */
    private String thisMonthSales;
    /** 店铺页地址 */
    private String o2oUrl;
    /** 百度坐标纬度 */
    private Double lat;
    /** 百度坐标经度 */
    private Double lon;
    /** 与当前位置的距离，本地计算 */
    private String shopDistance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(String advertisement) {
        this.advertisement = advertisement;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getThisMonthSales() {
        return thisMonthSales;
    }

    public void setThisMonthSales(String thisMonthSales) {
        this.thisMonthSales = thisMonthSales;
    }

    public String getO2oUrl() {
        return o2oUrl;
    }

    public void setO2oUrl(String o2oUrl) {
        this.o2oUrl = o2oUrl;
    }

    /**
     * lat is a boxed Double, so a missing coordinate stays null instead of becoming 0.0.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getShopDistance() {
        return shopDistance;
    }

    public void setShopDistance(String shopDistance) {
        this.shopDistance = shopDistance;
    }

    /**
     * 店铺的百度坐标 {纬度, 经度}，没有坐标时为null
     */
    public double[] getShopBDPosition() {
        // Both values are checked before unboxing, because a missing lat or lon would otherwise
        // throw a NullPointerException.
        if (lat == null || lon == null) {
            return null;
        }
        // Latitude comes first: lat 31.2 and lon 121.5 give {31.2, 121.5}.
        return new double[]{lat, lon};
    }

}
