/*
 * Holds one home notice row: database id, content id, title, publish time, read flag, page number,
 * and the owning user and park ids. The full constructor sets every field, and the empty one
 * leaves Java defaults. isEquals compares notices by conId alone, while equals and hashCode stay
 * the inherited identity checks.
 */
package com.aldemex.weexframe.business.service.model;

/**
 * 首页通知，按用户和社区缓存在本地库；isRead 0 未读 1 已读，pageNum 为第几屏
 */
public class NoticeDataModel {

    /**
     * Boxed Long, so it can be null, unlike the primitive fields, which default to 0.
     */
    private Long id;
    private long conId;
    private String title;
    private long publishTime;
    private int isRead;
    private int pageNum;
    private String userId;
    private String parkId;

    /**
     * Arguments map to fields in declaration order. conId and publishTime are adjacent longs, so
     * swapping them still compiles.
     */
    public NoticeDataModel(Long id, long conId, String title, long publishTime, int isRead, int pageNum, String userId, String parkId) {
        this.id = id;
        this.conId = conId;
        this.title = title;
        this.publishTime = publishTime;
        this.isRead = isRead;
        this.pageNum = pageNum;
        this.userId = userId;
        this.parkId = parkId;
    }

    public NoticeDataModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getConId() {
        return this.conId;
    }

    public void setConId(long conId) {
        this.conId = conId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPublishTime() {
        return this.publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParkId() {
        return this.parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    /**
     * 同一条通知：内容id相同
     */
    public boolean isEquals(NoticeDataModel other) {
        // Two notices with the same conId match even if title, read flag or page differ. A null
        // other gives false.
        return other != null && conId == other.conId;
    }
}
