/*
 * Holds one service (mini program) result: two identifiers, a name, an icon location, an
 * availability status with its message, and a list of child services. It only stores values and
 * leaves deciding availability to callers.
 */
package com.aldemex.weexframe.business.search.model.receive.child;

import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import java.util.List;

/**
 * 搜索时，返回的数据对象中的服务（小程序）Model
 */
public class SearchReceiveMiniProgramModel {
    private String appId;
    private String appkey;
    /** 服务名称 */
    private String name;
    /** 图标 */
    private String iconLoc;
    /** 服务状态，“disable”表示不可用 */
    private String serviceStatus;
    /** 不可用时的提示 */
    private String statusMsg;
    /** 子服务 */
    private List<ThirdServiceInfo> childrenServiceList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconLoc() {
        return iconLoc;
    }

    public void setIconLoc(String iconLoc) {
        this.iconLoc = iconLoc;
    }

    /**
     * Compare with the text "disable" to detect an unavailable service; no other value is
     * interpreted here.
     */
    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    /**
     * statusMsg is independent of serviceStatus in this class, and nothing ties the two together.
     */
    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * The list is null unless set, so check it before iterating the child services.
     */
    public List<ThirdServiceInfo> getChildrenServiceList() {
        return childrenServiceList;
    }

    public void setChildrenServiceList(List<ThirdServiceInfo> childrenServiceList) {
        this.childrenServiceList = childrenServiceList;
    }
}
