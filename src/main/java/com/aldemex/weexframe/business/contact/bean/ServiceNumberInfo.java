/*
 * Holds one service account's profile plus whether the current user follows it, and passes it
 * between pages as a Parcelable. writeToParcel and the Parcel constructor must agree field by
 * field: an int id first, then five strings, then the follow flag as one byte.
 */
package com.aldemex.weexframe.business.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务号：服务号 id，IM 身份 id、名称、头像、简介、电话，当前用户是否关注
 */
public class ServiceNumberInfo implements Parcelable {

    /**
     * The service account's own numeric id, separate from the IM identity string below; it is 0
     * until set.
     */
    private int id;
    private String imIdeneityId;
    private String imName;
    private String headUrl;
    private String description;
    private String phone;
    /**
     * False until set, so an object built with the no-arg constructor reads as not followed.
     */
    private boolean userFollow;

    public ServiceNumberInfo() {
    }

    protected ServiceNumberInfo(Parcel in) {
        id = in.readInt();
        imIdeneityId = in.readString();
        imName = in.readString();
        headUrl = in.readString();
        description = in.readString();
        phone = in.readString();
        // Any nonzero byte reads as followed; writeToParcel writes only 1 or 0.
        userFollow = in.readByte() != 0;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isUserFollow() {
        return userFollow;
    }

    public void setUserFollow(boolean userFollow) {
        this.userFollow = userFollow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first, matching the constructor's readInt; writing it anywhere else would
        // make every string be read from the wrong position.
        dest.writeInt(id);
        dest.writeString(imIdeneityId);
        dest.writeString(imName);
        dest.writeString(headUrl);
        dest.writeString(description);
        dest.writeString(phone);
        dest.writeByte((byte) (userFollow ? 1 : 0));
    }
}
