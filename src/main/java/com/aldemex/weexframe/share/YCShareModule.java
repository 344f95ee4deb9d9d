/*
 * Plain holder of the share request a page passes in: channel code, title, description, thumbnail
 * link and page link, all as unchecked strings.
 */
package com.aldemex.weexframe.share;

/**
 * 页面传来的分享参数：type 1 微信好友，2 朋友圈，3 转发到IM
 */
public class YCShareModule {
    /**
     * YCShareUtils.share2WeChat picks the timeline only for "2"; any other value, "3" or null
     * included, lands in the chat-session branch there.
     */
    private String type;
    private String title;
    private String desc;
    private String thumbPicUrl;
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
