package com.aldemex.mcc.widget.model;

import java.util.List;

/**
 * 服务（小组件）记录
 */
public class MccWidgetModel {
    /** 服务id */
    private String appId;
    /** 服务key */
    private String appkey;
    /** 服务名称 */
    private String name;
    /** 图标地址 */
    private String iconLoc;
    /** 服务类型 */
    private int type;
    /** 服务状态，“disable”表示不可用 */
    private String serviceStatus;
    /** 路由路径 */
    private String routerPath;
    /** 不可用时的提示 */
    private String statusMsg;
    /** 是否置顶，“1”表示置顶 */
    private String top;
    /** 是否有子服务 */
    private boolean isChildrenService;
    /** 子服务 */
    private List<MccWidgetModel> childrenServiceList;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getRouterPath() {
        return routerPath;
    }

    public void setRouterPath(String routerPath) {
        this.routerPath = routerPath;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public boolean isChildrenService() {
        return isChildrenService;
    }

    public void setChildrenService(boolean childrenService) {
        isChildrenService = childrenService;
    }

    public List<MccWidgetModel> getChildrenServiceList() {
        return childrenServiceList;
    }

    public void setChildrenServiceList(List<MccWidgetModel> childrenServiceList) {
        this.childrenServiceList = childrenServiceList;
    }

}
