/*
 * Holds one search hit for a colleague or friend in four string fields, and can be passed between
 * pages either as a Parcelable, through the Creator and writeToParcel pair, or as a Serializable.
 */
package com.aldemex.weexframe.business.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 搜索同事/好友的结果（在搜索页和结果页之间传递）
 */
public class SearchColleagueFriendBean implements Parcelable, Serializable {
    private String identityId;
    private String userName;
    private String mobile;
    private String headIconUrl;

    public SearchColleagueFriendBean() {
    }

    /**
     * Reads identityId, userName, mobile and headIconUrl in the order writeToParcel writes them; a
     * new field must go in the same position on both sides.
     */
    protected SearchColleagueFriendBean(Parcel in) {
        identityId = in.readString();
        userName = in.readString();
        mobile = in.readString();
        headIconUrl = in.readString();
    }

    public static final Creator<SearchColleagueFriendBean> CREATOR = new Creator<SearchColleagueFriendBean>() {
        @Override
        public SearchColleagueFriendBean createFromParcel(Parcel in) {
            return new SearchColleagueFriendBean(in);
        }

        @Override
        public SearchColleagueFriendBean[] newArray(int size) {
            return new SearchColleagueFriendBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and come back as null, so a hit without a mobile
        // number or icon still makes the round trip.
        dest.writeString(identityId);
        dest.writeString(userName);
        dest.writeString(mobile);
        dest.writeString(headIconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }
}
