/*
 * Holds one goods result: name, description, cover image, price, sales count, rating and the goods
 * page URL, all kept as strings exactly as received.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

/**
 * 搜索时，返回的数据对象中的商品Model
 */
public class SearchReceiveGoodsInfo {
    private String name;
    /** 描述 */
    private String content;
    /** 封面 */
    private String coverPic;
    private String price;
    /** 销量 */
    private String salesNum;
    /** 好评 */
    private String greatPoint;
    /** 商品页地址 */
    private String o2oUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    /**
     * Price is text, so its formatting and currency are whatever the response sent; parse it
     * before doing any arithmetic.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The sales count is text, not a number, and a missing value stays null rather than zero.
     */
    public String getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(String salesNum) {
        this.salesNum = salesNum;
    }

    public String getGreatPoint() {
        return greatPoint;
    }

    public void setGreatPoint(String greatPoint) {
        this.greatPoint = greatPoint;
    }

    public String getO2oUrl() {
        return o2oUrl;
    }

    public void setO2oUrl(String o2oUrl) {
        this.o2oUrl = o2oUrl;
    }
}
