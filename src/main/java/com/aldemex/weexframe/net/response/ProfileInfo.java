/*
 * Holds a user's profile as a greenDAO entity that can also be passed between components as a
 * Parcelable. The intersectInfoList relation loads lazily from the database through the attached
 * DaoSession, keyed by userId and identityId. delete, refresh and update forward to the
 * ProfileInfoDao set by __setDaoSession. An instance built by a constructor or read from a Parcel
 * has no session until one is set, so these calls and a lazy load then throw DaoException.
 */
package com.aldemex.weexframe.net.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aldemex.weexframe.db.DaoSession;
import com.aldemex.weexframe.db.ProfileInfoDao;
import com.aldemex.weexframe.db.model.UserCompanyInfo;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class ProfileInfo implements Parcelable {


    /**
     * Rebuilds instances through the protected Parcel constructor, so field order there must match
     * writeToParcel.
     */
    public static final Creator<ProfileInfo> CREATOR = new Creator<ProfileInfo>() {
        @Override
        public ProfileInfo createFromParcel(Parcel in) {
            return new ProfileInfo(in);
        }

        @Override
        public ProfileInfo[] newArray(int size) {
            return new ProfileInfo[size];
        }
    };

    /**
     * 共同属性次数
     */
    private int intersectCount;

    /**
     * 用户ID
     */
    private String identityId;

    /**
     * 别名
     */
    private String aliasName;

    /**
     * 性别 1 男 2 女
     */
    private String gender;

    /**
     * 手机号
     */
    private String mobilePhone;

    /**
     * 公司
     */
    private String companyName;

    /**
     * 头像
     */
    private String headIconUrl;

    /**
     * 是否是同事
     */
    private boolean isColleague;

    /**
     * 备注
     */
    private String remark;

    /**
     * 姓名
     */
    private String userName;

    /**
     * 唯一标识
     */
    private String userId;

    /**
     * 邮箱
     */
    private String email;


    /**
     * 是否是好友
     */
    private boolean isFriend;

    /**
     * 登录名
     */
    private String loginName;

    /**
     * 共同公司信息列表
     */
    private List<UserCompanyInfo> intersectInfoList;
    /**
     * 用户是否注销
     */
    private String destoryStatus;

    public int getIntersectCount() {
        return intersectCount;
    }

    public void setIntersectCount(int intersectCount) {
        this.intersectCount = intersectCount;
    }

    public String getIdentityId() {
        return this.identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getHeadIconUrl() {
        return this.headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }


    public boolean getIsColleague() {
        return this.isColleague;
    }

    public void setIsColleague(boolean isColleague) {
        this.isColleague = isColleague;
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

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean getIsFriend() {
        return this.isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }


    public void setIntersectInfoList(List<UserCompanyInfo> intersectInfoList) {
        this.intersectInfoList = intersectInfoList;
    }

    /**
     * Maps "1" to 男 and "2" to 女; null, empty or any other code such as "3" gives "-".
     */
    public String getGenderStr() {
        if (TextUtils.isEmpty(getGender())) {
            return "-";
        } else if (getGender().equals("1")) {
            return "男";
        } else if (getGender().equals("2")) {
            return "女";
        } else {
            return "-";
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<UserCompanyInfo> getIntersectInfoList() {
        // Only a null list triggers a load, so a list set through the setter or read from a Parcel
        // is returned without needing a session.
        if (intersectInfoList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query, but the check below
            // keeps the first result.
            List<UserCompanyInfo> intersectInfoListNew = daoSession.getUserCompanyInfoDao()._queryProfileInfo_IntersectInfoList(userId,identityId);
            synchronized (this) {
                // Second check inside the lock: whichever thread assigns first wins, and both
                // threads return that same list.
                if (intersectInfoList == null) {
                    intersectInfoList = intersectInfoListNew;
                }
            }
        }
        return intersectInfoList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetIntersectInfoList() {
        // Synchronized on the same monitor as the assignment in getIntersectInfoList, so a reset
        // cannot interleave with that assignment.
        intersectInfoList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * intersectCount stays 0 and intersectInfoList stays null, so the relation loads lazily on
     * first access.
     */
    public ProfileInfo(String identityId, String aliasName, String gender, String mobilePhone, String companyName, String headIconUrl, boolean isColleague, String remark, String userName, String userId, String email, boolean isFriend, String destoryStatus, String loginName) {
        this.identityId = identityId;
        this.aliasName = aliasName;
        this.gender = gender;
        this.mobilePhone = mobilePhone;
        this.companyName = companyName;
        this.headIconUrl = headIconUrl;
        this.isColleague = isColleague;
        this.remark = remark;
        this.userName = userName;
        this.userId = userId;
        this.email = email;
        this.isFriend = isFriend;
        this.destoryStatus = destoryStatus;
        this.loginName = loginName;
    }

    public ProfileInfo() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both fields, detaching the entity so DAO calls throw DaoException.
        myDao = daoSession != null ? daoSession.getProfileInfoDao() : null;
    }

    public String getDestoryStatus() {
        return destoryStatus;
    }

    public void setDestoryStatus(String destoryStatus) {
        this.destoryStatus = destoryStatus;
    }


    /**
     * A missing status counts as not destroyed; any other value besides "normal", including an
     * empty string, counts as destroyed.
     */
    public boolean isDestroyUser(){
        if (destoryStatus == null) return false;
        return  !"normal".equals(destoryStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value is written in the exact order the Parcel constructor reads it; booleans go as
     * bytes 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identityId);
        dest.writeString(this.aliasName);
        dest.writeString(this.gender);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.companyName);
        dest.writeString(this.headIconUrl);
        dest.writeByte(this.isColleague ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
        dest.writeString(this.userName);
        dest.writeString(this.userId);
        dest.writeString(this.email);
        dest.writeByte(this.isFriend ? (byte) 1 : (byte) 0);
        dest.writeInt(this.intersectCount);
        dest.writeString(this.loginName);
        // Reads the field directly rather than the getter, so writing never triggers a database
        // query; a list not yet loaded is written as null and read back as null.
        dest.writeTypedList(this.intersectInfoList);
        dest.writeString(this.destoryStatus);
    }

    /**
     * The DAO fields are not written to the Parcel, so the rebuilt copy is detached from any
     * DaoSession.
     */
    protected ProfileInfo(Parcel in) {
        this.identityId = in.readString();
        this.aliasName = in.readString();
        this.gender = in.readString();
        this.mobilePhone = in.readString();
        this.companyName = in.readString();
        this.headIconUrl = in.readString();
        this.isColleague = in.readByte() != 0;
        this.remark = in.readString();
        this.userName = in.readString();
        this.userId = in.readString();
        this.email = in.readString();
        this.isFriend = in.readByte() != 0;
        this.intersectCount = in.readInt();
        this.loginName = in.readString();
        this.intersectInfoList = in.createTypedArrayList(UserCompanyInfo.CREATOR);
        this.destoryStatus = in.readString();
    }

    /**
     * Transient keeps the DAO references out of Java serialization; they are set only by
     * __setDaoSession.
     */
    private transient ProfileInfoDao myDao;
    private transient DaoSession daoSession;
}
