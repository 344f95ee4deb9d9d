/*
 * Holds one group member and implements Parcelable so it can travel in intents and bundles.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order and
 * types, because the parcel carries no field names. checked also travels in the parcel, so a
 * member's selection survives passing between screens. GroupProfileInfo reads lists of these
 * through CREATOR.
 */
package com.aldemex.weexframe.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群成员；groupOnlyId = 群id + 成员账号 + 登录用户id
 */
public class GroupMemberProfileInfo implements Parcelable {

    /**
     * Callers build this key; this class neither composes nor checks it.
     */
    private String groupOnlyId;
    private String groupId;
    private String uuid;
    private String memberUuid;
    private String memberAccount;
    private String role;
    /**
     * Both times are strings, not numbers, so comparing them needs parsing by the caller.
     */
    private String joinTime;
    /**
     * Primitive longs default to 0 when unset.
     */
    private long msgSeq;
    private String msgFlag;
    private String lastSendMsgTime;
    private long shutUpUntil;
    private String nameCard;
    private String remark;
    private String userName;
    private String aliasName;
    private String headIconUrl;
    /**
     * 列表中是否选中，不存库
     */
    private boolean checked;

    /**
     * There are sixteen parameters, mostly String, so swapping two still compiles. The order must
     * match the fields.
     */
    public GroupMemberProfileInfo(String groupOnlyId, String groupId, String uuid, String memberUuid, String memberAccount, String role, String joinTime, long msgSeq, String msgFlag, String lastSendMsgTime, long shutUpUntil, String nameCard, String remark, String userName, String aliasName, String headIconUrl) {
        this.groupOnlyId = groupOnlyId;
        this.groupId = groupId;
        this.uuid = uuid;
        this.memberUuid = memberUuid;
        this.memberAccount = memberAccount;
        this.role = role;
        this.joinTime = joinTime;
        this.msgSeq = msgSeq;
        this.msgFlag = msgFlag;
        this.lastSendMsgTime = lastSendMsgTime;
        this.shutUpUntil = shutUpUntil;
        this.nameCard = nameCard;
        this.remark = remark;
        this.userName = userName;
        this.aliasName = aliasName;
        this.headIconUrl = headIconUrl;
    }

    public GroupMemberProfileInfo() {
    }

    public String getGroupOnlyId() {
        return this.groupOnlyId;
    }

    public void setGroupOnlyId(String groupOnlyId) {
        this.groupOnlyId = groupOnlyId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMemberUuid() {
        return this.memberUuid;
    }

    public void setMemberUuid(String memberUuid) {
        this.memberUuid = memberUuid;
    }

    public String getMemberAccount() {
        return this.memberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        this.memberAccount = memberAccount;
    }

    public String getRole() {
        return this.role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getJoinTime() {
        return this.joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public long getMsgSeq() {
        return this.msgSeq;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    public String getMsgFlag() {
        return this.msgFlag;
    }

    public void setMsgFlag(String msgFlag) {
        this.msgFlag = msgFlag;
    }

    public String getLastSendMsgTime() {
        return this.lastSendMsgTime;
    }

    public void setLastSendMsgTime(String lastSendMsgTime) {
        this.lastSendMsgTime = lastSendMsgTime;
    }

    public long getShutUpUntil() {
        return this.shutUpUntil;
    }

    public void setShutUpUntil(long shutUpUntil) {
        this.shutUpUntil = shutUpUntil;
    }

    public String getNameCard() {
        return this.nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getHeadIconUrl() {
        return this.headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupOnlyId);
        dest.writeString(this.groupId);
        dest.writeString(this.uuid);
        dest.writeString(this.memberUuid);
        dest.writeString(this.memberAccount);
        dest.writeString(this.role);
        dest.writeString(this.joinTime);
        dest.writeLong(this.msgSeq);
        dest.writeString(this.msgFlag);
        dest.writeString(this.lastSendMsgTime);
        dest.writeLong(this.shutUpUntil);
        dest.writeString(this.nameCard);
        dest.writeString(this.remark);
        dest.writeString(this.userName);
        dest.writeString(this.aliasName);
        dest.writeString(this.headIconUrl);
        // The boolean is written as byte 1 or 0, and the constructor reads any non-zero byte back
        // as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    /**
     * Only CREATOR calls this. It reads fields in exactly the order writeToParcel wrote them.
     */
    protected GroupMemberProfileInfo(Parcel in) {
        this.groupOnlyId = in.readString();
        this.groupId = in.readString();
        this.uuid = in.readString();
        this.memberUuid = in.readString();
        this.memberAccount = in.readString();
        this.role = in.readString();
        this.joinTime = in.readString();
        this.msgSeq = in.readLong();
        this.msgFlag = in.readString();
        this.lastSendMsgTime = in.readString();
        this.shutUpUntil = in.readLong();
        this.nameCard = in.readString();
        this.remark = in.readString();
        this.userName = in.readString();
        this.aliasName = in.readString();
        this.headIconUrl = in.readString();
        this.checked = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances. GroupProfileInfo passes it
     * to createTypedArrayList.
     */
    public static final Creator<GroupMemberProfileInfo> CREATOR = new Creator<GroupMemberProfileInfo>() {
        @Override
        public GroupMemberProfileInfo createFromParcel(Parcel source) {
            return new GroupMemberProfileInfo(source);
        }

        @Override
        public GroupMemberProfileInfo[] newArray(int size) {
            // Returns an array of the given size filled with nulls.
            return new GroupMemberProfileInfo[size];
        }
    };
}
