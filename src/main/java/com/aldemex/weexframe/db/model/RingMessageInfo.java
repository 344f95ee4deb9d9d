/*
 * Holds one row of ringing state: a Long id, a uuid, the session and message ids, and a business
 * type string. Fields are set through the full constructor or through the setters after the empty
 * one.
 */
package com.aldemex.weexframe.db.model;

/**
 * 待响铃的业务消息，会话(sessionId)内按消息id各存一行
 */
public class RingMessageInfo {

    /**
     * Boxed Long rather than long, so it can be null before the row is stored; the no-argument
     * constructor leaves it null.
     */
    private Long id;
    private String uuid;
    private String sessionId;
    private String messageId;
    private String businessType;

    /**
     * Takes every field in declaration order, id first, then uuid, sessionId, messageId and
     * businessType.
     */
    public RingMessageInfo(Long id, String uuid, String sessionId, String messageId, String businessType) {
        this.id = id;
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.messageId = messageId;
        this.businessType = businessType;
    }

    public RingMessageInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBusinessType() {
        return this.businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
