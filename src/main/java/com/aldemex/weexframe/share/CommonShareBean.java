package com.aldemex.weexframe.share;

/**
 * 分享面板的一项：分享到哪里（type），分享的内容
 */
public class CommonShareBean {
    /** 分享渠道：云城 IM、圈子、微信、朋友圈 */
    private String type;
    private String title;
    private String desc;
    /** 缩略图地址 */
    private String thumbPicUrl;
    /** 链接 */
    private String webPageUrl;
    /** 来源服务的名称 */
    private String serviceType;
    /** 分享内容的类型 */
    private String shareType;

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

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
