/*
 * Plain holder for one notice: ids, title, content, date text, banner and route, plus a read flag.
 * It has only getters and setters and no logic, so every value, including null, is stored as
 * given.
 */
package com.aldemex.weexframe.business.message.model.messages;

/**
 * 一条系统通知；readState 0 未读、1 已读，route 为跳转的 JSON
 */
public class TaskMessageInfo {
    private String mId;
    private String rId;
    private String title;
    private String content;
    private String dateExplain;
    private String banner;
    private String route;
    /**
     * An int defaults to 0, so a notice whose state is never set counts as unread.
     */
    private int readState;

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getRId() {
        return rId;
    }

    public void setRId(String rId) {
        this.rId = rId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateExplain() {
        return dateExplain;
    }

    public void setDateExplain(String dateExplain) {
        this.dateExplain = dateExplain;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }
}
