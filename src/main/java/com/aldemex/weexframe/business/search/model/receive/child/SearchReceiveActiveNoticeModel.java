/*
 * Wraps one activity or announcement result: a numeric content id and two optional parts, each
 * holding only a title. Which part to read depends on the list the element came from.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

/**
 * 搜索时，返回的数据对象中的活动、公告Model
 */
public class SearchReceiveActiveNoticeModel {
    /** 内容id */
    private int contentId;
    /** 活动，公告时为空 */
    private ActivityInfo activity;
    /** 公告，活动时为空 */
    private AnnounceInfo announce;

    /**
     * contentId is a primitive int, so an absent id reads as 0.
     */
    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    /**
     * This part is null unless set, so check it before reading the title.
     */
    public ActivityInfo getActivity() {
        return activity;
    }

    public void setActivity(ActivityInfo activity) {
        this.activity = activity;
    }

    /**
     * This part is null unless set, the same as the activity part.
     */
    public AnnounceInfo getAnnounce() {
        return announce;
    }

    public void setAnnounce(AnnounceInfo announce) {
        this.announce = announce;
    }

    /**
     * 活动
     */
    public static class ActivityInfo {
        private String acTitle;

        public String getAcTitle() {
            return acTitle;
        }

        public void setAcTitle(String acTitle) {
            this.acTitle = acTitle;
        }
    }

    /**
     * 公告
     */
    public static class AnnounceInfo {
        private String anTitle;

        public String getAnTitle() {
            return anTitle;
        }

        public void setAnTitle(String anTitle) {
            this.anTitle = anTitle;
        }
    }

}
