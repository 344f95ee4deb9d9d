/*
 * Holds one park result: id, park name, phase name and a status code, all as strings.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

/**
 * 搜索时，返回的数据对象中的园区Model
 */
public class SearchReceiveParkModel {
    private String id;
    /** 园区名称 */
    private String cnName;
    /** 期数名称 */
    private String periodName;
    /** 园区状态，“0”可用，“1”未上线 */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    /**
     * Status is text, so compare it with "0" or "1" as strings, not as numbers.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
