/*
 * Carries one selected friend or group between pages through Parcelable, writing its four fields
 * as strings in a fixed order that the Parcel constructor reads back in the same order.
 */
package com.aldemex.weexframe.business.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.imsdk.TIMConversationType;

/**
 * 选中的好友或群（转发、拉人建群时在页面间传递）
 */
public class GroupMemberInfo implements Parcelable {
    /** 身份 id（好友）或群 id */
    private String userId;
    private String userName;
    private String userIconPath;
    /** 单聊（好友）或群聊 */
    private TIMConversationType conversationType;

    public GroupMemberInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means adding it
     * at the same position in both.
     */
    protected GroupMemberInfo(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        userIconPath = in.readString();
        // The conversation type travels as its enum name. A null name restores null, while a name
        // that matches no TIMConversationType constant makes valueOf throw
        // IllegalArgumentException.
        String type = in.readString();
        conversationType = type == null ? null : TIMConversationType.valueOf(type);
    }

    public static final Creator<GroupMemberInfo> CREATOR = new Creator<GroupMemberInfo>() {
        @Override
        public GroupMemberInfo createFromParcel(Parcel in) {
            return new GroupMemberInfo(in);
        }

        @Override
        public GroupMemberInfo[] newArray(int size) {
            return new GroupMemberInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userIconPath);
        // Writes null for a missing type so the reader can restore null instead of calling
        // valueOf.
        dest.writeString(conversationType == null ? null : conversationType.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIconPath() {
        return userIconPath;
    }

    public void setUserIconPath(String userIconPath) {
        this.userIconPath = userIconPath;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(TIMConversationType conversationType) {
        this.conversationType = conversationType;
    }
}
