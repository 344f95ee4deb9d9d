/*
 * Holds the id, sender and chat type of one pushed IM message, with getters and setters and no
 * other logic.
 */
package com.aldemex.weexframe.util.tencent;

public class IMPushModule {

    /**
     * Boxed, so it is null after the no-argument constructor, while chatType defaults to 0.
     */
    private Long id;
    private String sender;
    private int chatType;

    public IMPushModule(Long id, String sender, int chatType) {
        this.id = id;
        this.sender = sender;
        this.chatType = chatType;
    }

    public IMPushModule() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getChatType() {
        return this.chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
