package com.aldemex.weexframe.business.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.imsdk.TIMConversationType;

/**
 * 选中的联系人（单聊对象或群成员），在选择页与调用方之间通过 "select_user_list" 传递
 */
public class GroupMemberInfo implements Parcelable {
    private String userId;
    private String userName;
    private String userIconPath;
    private TIMConversationType conversationType;

    public GroupMemberInfo() {
    }

    protected GroupMemberInfo(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        userIconPath = in.readString();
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userIconPath);
        dest.writeString(conversationType == null ? null : conversationType.name());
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
