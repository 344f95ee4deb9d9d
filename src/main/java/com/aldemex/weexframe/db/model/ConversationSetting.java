/*
 * Holds one row of conversation settings: display data (name, avatar), a clear time, and five
 * boolean flags. It has plain accessors and no logic. The primitive fields default to 0 and false
 * until set.
 */
package com.aldemex.weexframe.db.model;

/**
 * 会话设置，按会话id(dialogueId)和登录用户(uuid)各存一行；clearChatTime 为毫秒
 */
public class ConversationSetting {

    /**
     * A boxed Long, so it can be null, unlike a primitive long.
     */
    private Long id;
    private String dialogueId;
    private String uuid;
    private String targetName;
    private String headIconUrl;
    /**
     * A primitive long, so a row that was never cleared reads 0.
     */
    private long clearChatTime;
    private boolean at;
    private boolean stickied;
    private boolean noDisturb;
    private boolean groupDissolve;
    private boolean quitGroup;

    /**
     * There are eleven parameters, and the last five are booleans in the order at, stickied,
     * noDisturb, groupDissolve, quitGroup. Swapping two of them still compiles, so callers must
     * keep this order.
     */
    public ConversationSetting(Long id, String dialogueId, String uuid, String targetName, String headIconUrl, long clearChatTime, boolean at, boolean stickied, boolean noDisturb, boolean groupDissolve, boolean quitGroup) {
        this.id = id;
        this.dialogueId = dialogueId;
        this.uuid = uuid;
        this.targetName = targetName;
        this.headIconUrl = headIconUrl;
        this.clearChatTime = clearChatTime;
        this.at = at;
        this.stickied = stickied;
        this.noDisturb = noDisturb;
        this.groupDissolve = groupDissolve;
        this.quitGroup = quitGroup;
    }

    public ConversationSetting() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDialogueId() {
        return this.dialogueId;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTargetName() {
        return this.targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getHeadIconUrl() {
        return this.headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public long getClearChatTime() {
        return this.clearChatTime;
    }

    public void setClearChatTime(long clearChatTime) {
        this.clearChatTime = clearChatTime;
    }

    /**
     * Boolean getters here use the get prefix (getAt, getStickied, getNoDisturb and so on), not
     * is, so code looking them up by name must use these names.
     */
    public boolean getAt() {
        return this.at;
    }

    public void setAt(boolean at) {
        this.at = at;
    }

    public boolean getStickied() {
        return this.stickied;
    }

    public void setStickied(boolean stickied) {
        this.stickied = stickied;
    }

    public boolean getNoDisturb() {
        return this.noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public boolean getGroupDissolve() {
        return this.groupDissolve;
    }

    public void setGroupDissolve(boolean groupDissolve) {
        this.groupDissolve = groupDissolve;
    }

    public boolean getQuitGroup() {
        return this.quitGroup;
    }

    public void setQuitGroup(boolean quitGroup) {
        this.quitGroup = quitGroup;
    }
}
