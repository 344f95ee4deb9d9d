/*
 * One service entry used by the service grids and lists, parsed from JSON responses and writable
 * to a Parcel. Besides plain accessors it derives three flags: pinned, enabled and whether it has
 * child services. It can hold a nested list of child entries of the same type.
 */
package com.aldemex.weexframe.business.serviceapp.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import java.util.List;

/**
 * 第三方服务（首页、服务列表的条目）
 */
public class ThirdServiceInfo implements Parcelable {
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
    /** 是否分组标题 */
    private boolean titleFlag;
    /** 是否有子服务 */
    private boolean isChildrenService;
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

    public boolean isTitleFlag() {
        return titleFlag;
    }

    public void setTitleFlag(boolean titleFlag) {
        this.titleFlag = titleFlag;
    }

    public boolean isChildrenService() {
        return isChildrenService;
    }

    public void setChildrenService(boolean childrenService) {
        isChildrenService = childrenService;
    }

    public List<ThirdServiceInfo> getChildrenServiceList() {
        return childrenServiceList;
    }

    public void setChildrenServiceList(List<ThirdServiceInfo> childrenServiceList) {
        this.childrenServiceList = childrenServiceList;
    }

    /**
     * True when the list is null as well as when it is empty, so callers need no null check first.
     */
    public boolean isChildrenServiceListEmpty() {
        return childrenServiceList == null || childrenServiceList.isEmpty();
    }

    /**
     * Only the exact string "1" counts as pinned; null or any other value does not.
     * MoreServiceActivity won't add or remove pinned entries.
     */
    public boolean isTop() {
        return "1".equals(top);
    }

    /**
     * 可用，除非状态为“disable”
     */
    public boolean isServiceEnable() {
        // Enabled when the status is null, empty or anything but the exact, case-sensitive
        // "disable"; e.g. "DISABLE" still counts as enabled.
        return TextUtils.isEmpty(serviceStatus) || !serviceStatus.equals("disable");
    }

    /**
     * Plain constructor for code that creates an entry and fills it through the setters.
     */
    public ThirdServiceInfo() {
    }

    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back in
        // exactly the same order and types; a new field has to go in at the same spot in both.
        dest.writeString(appId);
        dest.writeString(appkey);
        dest.writeString(name);
        dest.writeString(iconLoc);
        dest.writeInt(type);
        dest.writeString(serviceStatus);
        dest.writeString(routerPath);
        dest.writeString(statusMsg);
        dest.writeString(top);
        // Each boolean goes out as one byte, 1 or 0.
        dest.writeByte(titleFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(isChildrenService ? (byte) 1 : (byte) 0);
        // Children are written with this same method for each entry; a null list is written as a
        // marker and read back as null.
        dest.writeTypedList(childrenServiceList);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected ThirdServiceInfo(Parcel in) {
        appId = in.readString();
        appkey = in.readString();
        name = in.readString();
        iconLoc = in.readString();
        type = in.readInt();
        serviceStatus = in.readString();
        routerPath = in.readString();
        statusMsg = in.readString();
        top = in.readString();
        // Any nonzero byte reads as true.
        titleFlag = in.readByte() != 0;
        isChildrenService = in.readByte() != 0;
        // Uses CREATOR for each child, so nested children are restored at any depth.
        childrenServiceList = in.createTypedArrayList(CREATOR);
    }

    /**
     * Required by Parcelable; used both for this type and for the child list.
     */
    public static final Creator<ThirdServiceInfo> CREATOR = new Creator<ThirdServiceInfo>() {
        @Override
        public ThirdServiceInfo createFromParcel(Parcel source) {
            return new ThirdServiceInfo(source);
        }

        @Override
        public ThirdServiceInfo[] newArray(int size) {
            return new ThirdServiceInfo[size];
        }
    };

}
