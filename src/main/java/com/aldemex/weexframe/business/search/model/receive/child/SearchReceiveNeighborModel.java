/*
 * Describes one neighbor-circle post found by search, with the same fields as the business post
 * model: the poster's name and avatar, the body, pictures, a time label, the relation and an
 * own-post flag. It holds data only and has no logic beyond getters and setters.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

/**
 * 搜索时，返回的数据对象中的园圈Model
 */
public class SearchReceiveNeighborModel {
    private String id;
    /** 发布人昵称 */
    private String aliasName;
    /** 发布人头像 */
    private String headIconUrl;
    /** 正文 */
    private String contentText;
    /** 图片，以“,”分隔 */
    private String contentPicture;
    /** 发布时间说明 */
    private String dateExplain;
    /** 与发布人的关系 */
    private String relation;
    /** 是否自己发布 */
    private boolean mine;

    /**
     * The id stays a string, unlike the integer ids in some other result models.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    /**
     * One comma-separated string: "x.png,y.png" splits into two picture URLs, and a null value
     * must be checked before splitting.
     */
    public String getContentPicture() {
        return contentPicture;
    }

    public void setContentPicture(String contentPicture) {
        this.contentPicture = contentPicture;
    }

    public String getDateExplain() {
        return dateExplain;
    }

    public void setDateExplain(String dateExplain) {
        this.dateExplain = dateExplain;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * The flag defaults to false when never set.
     */
    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }
}
