/*
 * Pairs a message id with its error text, plus a boxed Long id, using plain accessors and no
 * logic.
 */
package com.aldemex.weexframe.db.model;

public class ErrorMessageInfo {

    private Long id;
    private String messageId;
    private String errorMessage;

    public ErrorMessageInfo(Long id, String messageId, String errorMessage) {
        this.id = id;
        this.messageId = messageId;
        this.errorMessage = errorMessage;
    }

    public ErrorMessageInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
