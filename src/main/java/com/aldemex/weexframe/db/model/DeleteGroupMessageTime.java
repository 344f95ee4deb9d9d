/*
 * Holds a boxed Long id, a group id, a user uuid and a long deleteTime, with an all-args
 * constructor, a no-arg constructor and plain accessors. It adds no logic.
 */
package com.aldemex.weexframe.db.model;

public class DeleteGroupMessageTime {

    private Long id;
    private String groupId;
    private String uuid;
    /**
     * A primitive long, so an unset time reads as 0 rather than null.
     */
    private long deleteTime;

    public DeleteGroupMessageTime(Long id, String groupId, String uuid, long deleteTime) {
        this.id = id;
        this.groupId = groupId;
        this.uuid = uuid;
        this.deleteTime = deleteTime;
    }

    public DeleteGroupMessageTime() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getDeleteTime() {
        return this.deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }
}
