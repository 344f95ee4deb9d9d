/*
 * Plain holder of one share-panel entry: a channel code, the page to share, and two business tags.
 * Every value is a string and nothing here checks it.
 */
package com.aldemex.weexframe.share;

/**
 * 分享面板的一项：type 为渠道（1 微信好友，2 朋友圈，3 园区IM，4 园圈），其余为分享内容
 */
public class CommonShareBean {
    /**
     * Stored as text, so channel codes are matched as strings such as "1" rather than as numbers.
     */
    private String type;
    private String title;
    private String desc;
    private String thumbPicUrl;
    /**
     * These four content fields match the title, desc, thumbPicUrl and webPageUrl arguments of
     * YCShareUtils.share2WeChat.
     */
    private String webPageUrl;
    /** 业务分享类型，如 active、trade */
    private String shareType;
    /** 业务名称 */
    private String serviceType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumbPicUrl() {
        return thumbPicUrl;
    }

    public void setThumbPicUrl(String thumbPicUrl) {
        this.thumbPicUrl = thumbPicUrl;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
