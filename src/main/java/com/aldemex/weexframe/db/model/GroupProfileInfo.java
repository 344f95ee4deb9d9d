/*
 * Holds one group's profile with a greenDAO to-many list of members. A loaded entity gets its
 * session through __setDaoSession. getGroupMembers then fills groupMembers from the database on
 * first use, while addGroupMember and cleanGroupMembersList work on the in-memory list. It is also
 * Parcelable, and the member list goes into the parcel but the session does not.
 */
package com.aldemex.weexframe.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldemex.weexframe.db.DaoSession;
import com.aldemex.weexframe.db.GroupMemberProfileInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 群资料；成员按 groupId 关联 GroupMemberProfileInfo
 */
public class GroupProfileInfo implements Parcelable {

    private String groupId;
    private String loginUUid;
    private String name;
    private String type;
    private String groupType;
    private String faceurl;
    private String ownerAccount;
    private String applyJoinOption;
    private boolean contact;
    private String companyId;
    private String companyName;
    private String config;
    /**
     * null means not loaded yet. An empty list means loaded or cleared with no members.
     */
    private List<GroupMemberProfileInfo> groupMembers;
    /**
     * transient keeps the session out of Java serialization, and writeToParcel skips it too.
     */
    private transient DaoSession daoSession;

    /**
     * groupMembers and daoSession stay null here, so the list loads lazily or must be added by
     * hand.
     */
    public GroupProfileInfo(String groupId, String loginUUid, String name, String type, String groupType, String faceurl, String ownerAccount, String applyJoinOption, boolean contact, String companyId, String companyName, String config) {
        this.groupId = groupId;
        this.loginUUid = loginUUid;
        this.name = name;
        this.type = type;
        this.groupType = groupType;
        this.faceurl = faceurl;
        this.ownerAccount = ownerAccount;
        this.applyJoinOption = applyJoinOption;
        this.contact = contact;
        this.companyId = companyId;
        this.companyName = companyName;
        this.config = config;
    }

    public GroupProfileInfo() {
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLoginUUid() {
        return this.loginUUid;
    }

    public void setLoginUUid(String loginUUid) {
        this.loginUUid = loginUUid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupType() {
        return this.groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getFaceurl() {
        return this.faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getOwnerAccount() {
        return this.ownerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public String getApplyJoinOption() {
        return this.applyJoinOption;
    }

    public void setApplyJoinOption(String applyJoinOption) {
        this.applyJoinOption = applyJoinOption;
    }

    public boolean getContact() {
        return this.contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getConfig() {
        return this.config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GroupMemberProfileInfo> getGroupMembers() {
        // The database query runs outside the lock. The synchronized re-check keeps whichever list
        // was assigned first, so two threads loading at once end up sharing one list.
        if (groupMembers == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Reached only when the list was never loaded and there is no session, for example
                // after a plain constructor or unparcelling a null list.
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupMemberProfileInfoDao targetDao = daoSession.getGroupMemberProfileInfoDao();
            // Members are matched on this group's groupId.
            List<GroupMemberProfileInfo> groupMembersNew = targetDao._queryGroupProfileInfo_GroupMembers(groupId);
            synchronized (this) {
                if (groupMembers == null) {
                    groupMembers = groupMembersNew;
                }
            }
        }
        return groupMembers;
    }

    public void cleanGroupMembersList() {
        // This sets an empty list rather than null, so the next getGroupMembers returns it empty
        // instead of reloading from the database.
        groupMembers = new ArrayList<>();
    }

    public void addGroupMember(GroupMemberProfileInfo member) {
        // A detached object with no list gets a new empty one, so the add does not throw. With a
        // session and no list, getGroupMembers first loads the stored members and then appends.
        if (groupMembers == null && daoSession == null) {
            groupMembers = new ArrayList<>();
        }
        getGroupMembers().add(member);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Without a session, getGroupMembers throws whenever groupMembers is still null.
        this.daoSession = daoSession;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.loginUUid);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.groupType);
        dest.writeString(this.faceurl);
        dest.writeString(this.ownerAccount);
        dest.writeString(this.applyJoinOption);
        // The boolean is written as byte 1 or 0 and read back as non-zero for true.
        dest.writeByte(this.contact ? (byte) 1 : (byte) 0);
        dest.writeString(this.companyId);
        dest.writeString(this.companyName);
        dest.writeString(this.config);
        // A null list is written as a -1 count, and createTypedArrayList returns null for that
        // count, so null round-trips as null and an empty list as empty.
        dest.writeTypedList(this.groupMembers);
    }

    protected GroupProfileInfo(Parcel in) {
        this.groupId = in.readString();
        this.loginUUid = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.groupType = in.readString();
        this.faceurl = in.readString();
        this.ownerAccount = in.readString();
        this.applyJoinOption = in.readString();
        this.contact = in.readByte() != 0;
        this.companyId = in.readString();
        this.companyName = in.readString();
        this.config = in.readString();
        // Members come back as new objects. No session is restored, so if this list is null, a
        // later getGroupMembers throws DaoException.
        this.groupMembers = in.createTypedArrayList(GroupMemberProfileInfo.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild groups from a parcel.
     */
    public static final Creator<GroupProfileInfo> CREATOR = new Creator<GroupProfileInfo>() {
        @Override
        public GroupProfileInfo createFromParcel(Parcel source) {
            return new GroupProfileInfo(source);
        }

        @Override
        public GroupProfileInfo[] newArray(int size) {
            // Returns an array of the given size filled with nulls.
            return new GroupProfileInfo[size];
        }
    };
}
