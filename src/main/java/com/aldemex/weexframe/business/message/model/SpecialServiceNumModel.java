/*
 * Holds one special service account: its id, identity id, name, avatar URL, type, three optional
 * flags, chat-page type and per-platform page paths, and update metadata. It is Parcelable so it
 * can cross Android component boundaries. writeToParcel flattens the fields, and CREATOR rebuilds
 * an instance through the Parcel constructor. A Parcel is read by position, so the write order and
 * the read order must stay identical. Boxed fields go through writeValue and readValue so that a
 * null survives the round trip.
 */
package com.aldemex.weexframe.business.message.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialServiceNumModel implements Parcelable {
    private Long id;
    private String identityId;
    private String name;
    private String headUrl;
    private String type;
    /**
     * The boxed Boolean flags can be true, false or unset (null), and the Parcel code keeps that
     * null.
     */
    private Boolean friendAlert;
    private Boolean canChat;
    private Boolean hasDetail;
    private String chatPageType;
    private String chatPageWeexPath;
    private String chatPageIosPath;
    private String chatPageAndroidPath;
    private String updateTime;
    private String updateBy;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getFriendAlert() {
        return friendAlert;
    }

    public void setFriendAlert(Boolean friendAlert) {
        this.friendAlert = friendAlert;
    }

    public Boolean getCanChat() {
        return canChat;
    }

    public void setCanChat(Boolean canChat) {
        this.canChat = canChat;
    }

    public Boolean getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(Boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public String getChatPageType() {
        return chatPageType;
    }

    public void setChatPageType(String chatPageType) {
        this.chatPageType = chatPageType;
    }

    public String getChatPageWeexPath() {
        return chatPageWeexPath;
    }

    public void setChatPageWeexPath(String chatPageWeexPath) {
        this.chatPageWeexPath = chatPageWeexPath;
    }

    public String getChatPageIosPath() {
        return chatPageIosPath;
    }

    public void setChatPageIosPath(String chatPageIosPath) {
        this.chatPageIosPath = chatPageIosPath;
    }

    public String getChatPageAndroidPath() {
        return chatPageAndroidPath;
    }

    public void setChatPageAndroidPath(String chatPageAndroidPath) {
        this.chatPageAndroidPath = chatPageAndroidPath;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }


    @Override
    public int describeContents() {
        // Zero means the flattened contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each boxed Long or Boolean, so a null id comes back
        // as null. writeLong would need unboxing and would fail on null.
        dest.writeValue(this.id);
        dest.writeString(this.identityId);
        dest.writeString(this.name);
        dest.writeString(this.headUrl);
        dest.writeString(this.type);
        dest.writeValue(this.friendAlert);
        dest.writeValue(this.canChat);
        dest.writeValue(this.hasDetail);
        dest.writeString(this.chatPageType);
        dest.writeString(this.chatPageWeexPath);
        dest.writeString(this.chatPageIosPath);
        dest.writeString(this.chatPageAndroidPath);
        dest.writeString(this.updateTime);
        dest.writeString(this.updateBy);
    }

    /**
     * The no-arg constructor leaves every field null for the setters to fill.
     */
    public SpecialServiceNumModel() {
    }

    /**
     * Reads must follow the same order as writeToParcel. If a field is added to only one side,
     * every later field shifts, giving wrong strings or a failed cast on the readValue lines.
     */
    protected SpecialServiceNumModel(Parcel in) {
        // readValue returns an Object built from the stored type tag, and the cast restores the
        // boxed type.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.identityId = in.readString();
        this.name = in.readString();
        this.headUrl = in.readString();
        this.type = in.readString();
        this.friendAlert = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.canChat = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hasDetail = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.chatPageType = in.readString();
        this.chatPageWeexPath = in.readString();
        this.chatPageIosPath = in.readString();
        this.chatPageAndroidPath = in.readString();
        this.updateTime = in.readString();
        this.updateBy = in.readString();
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild instances.
     * newArray lets it create typed arrays when a list of these objects is read.
     */
    public static final Parcelable.Creator<SpecialServiceNumModel> CREATOR = new Parcelable.Creator<SpecialServiceNumModel>() {
        @Override
        public SpecialServiceNumModel createFromParcel(Parcel source) {
            return new SpecialServiceNumModel(source);
        }

        @Override
        public SpecialServiceNumModel[] newArray(int size) {
            return new SpecialServiceNumModel[size];
        }
    };
}
