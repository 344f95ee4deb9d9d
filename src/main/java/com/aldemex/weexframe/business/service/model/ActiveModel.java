/*
 * Plain data holder for one hot activity on the home page: content id, title, cover image, display
 * start and end times, price and play type, each behind a getter and setter pair. Times and price
 * are kept as strings exactly as set, with no parsing or checks, and playType is an unchecked
 * string.
 */
package com.aldemex.weexframe.business.service.model;

/**
 * 首页热门活动
 */
public class ActiveModel {
    /** 活动内容id */
    private long conId;
    /** 标题 */
    private String title;
    /** 封面 */
    private String coverImg;
    /** 开始时间 */
    private String showStartTime;
    /** 结束时间 */
    private String showEndTime;
    /** 价格 */
    private String price;
    /** 播放方式：no、live（直播）、ondemand（点播） */
    private String playType;

    /**
     * conId is a primitive long, so an unset value reads as 0.
     */
    public long getConId() {
        return conId;
    }

    public void setConId(long conId) {
        this.conId = conId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }
}
