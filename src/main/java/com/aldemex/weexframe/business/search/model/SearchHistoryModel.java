/*
 * Holds one search history entry: an id, the owning user's id and the search text.
 */
package com.aldemex.weexframe.business.search.model;

public class SearchHistoryModel {

    /**
     * The id is Long rather than long, so an entry can exist without an id; the no-argument
     * constructor leaves all three fields null.
     */
    private Long id;
    private String userId;
    private String content;

    public SearchHistoryModel(Long id, String userId, String content) {
        this.id = id;
        this.userId = userId;
        this.content = content;
    }

    public SearchHistoryModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
