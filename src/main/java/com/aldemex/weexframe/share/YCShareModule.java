package com.aldemex.weexframe.share;

/**
 * 网页或 Weex 页面发起的分享
 */
public class YCShareModule {
    /** 1 微信好友，2 朋友圈，3 转发到 IM */
    private String type;
    private String title;
    private String desc;
    /** 缩略图地址 */
    private String thumbPicUrl;
    /** 链接 */
    private String webPageUrl;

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
}
