package com.aldemex.weexframe.business.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务号：服务号 id，IM 身份 id、名称、头像
 */
public class ServiceNumberInfo implements Parcelable {

    private String id;
    private String imIdeneityId;
    private String imName;
    private String headUrl;

    public ServiceNumberInfo() {
    }

    protected ServiceNumberInfo(Parcel in) {
        id = in.readString();
        imIdeneityId = in.readString();
        imName = in.readString();
        headUrl = in.readString();
    }

    public static final Creator<ServiceNumberInfo> CREATOR = new Creator<ServiceNumberInfo>() {
        @Override
        public ServiceNumberInfo createFromParcel(Parcel in) {
            return new ServiceNumberInfo(in);
        }

        @Override
        public ServiceNumberInfo[] newArray(int size) {
            return new ServiceNumberInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImIdeneityId() {
        return imIdeneityId;
    }

    public void setImIdeneityId(String imIdeneityId) {
        this.imIdeneityId = imIdeneityId;
    }

    public String getImName() {
        return imName;
    }

    public void setImName(String imName) {
        this.imName = imName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imIdeneityId);
        dest.writeString(imName);
        dest.writeString(headUrl);
    }
}
