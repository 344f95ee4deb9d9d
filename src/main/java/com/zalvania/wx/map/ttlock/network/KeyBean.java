/*
 * Holds the key data for one lock, built from a JSON object by from and passed between components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order. The nested lock version is flattened to a presence byte followed by an int array of
 * its five values, because LockVersionBean itself is not Parcelable.
 */
package com.zalvania.wx.map.ttlock.network;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 一把锁的钥匙数据（按 lockMac 对应扫描到的锁）
 */
public class KeyBean implements Parcelable {

    /** 锁的蓝牙地址 */
    private String lockMac;
    /** 钥匙类型，"110301" 为管理员 */
    private String userType;
    private LockVersionBean lockVersion;
    private String adminPwd;
    private String lockKey;
    private String aesKeyStr;
    /** 有效期（毫秒） */
    private long startDate;
    private long endDate;
    private long timezoneRawOffset;

    public String getLockMac() {
        return lockMac;
    }

    public String getUserType() {
        return userType;
    }

    public LockVersionBean getLockVersion() {
        return lockVersion;
    }

    public String getAdminPwd() {
        return adminPwd;
    }

    public String getLockKey() {
        return lockKey;
    }

    public String getAesKeyStr() {
        return aesKeyStr;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getTimezoneRawOffset() {
        return timezoneRawOffset;
    }

    /**
     * optString and optLong turn missing keys into an empty string and 0, so from does not fail on
     * a partial object. lockVersion stays null when the key is absent or is not an object.
     */
    public static KeyBean from(JSONObject json) {
        KeyBean key = new KeyBean();
        key.lockMac = json.optString("lockMac");
        key.userType = json.optString("userType");
        JSONObject version = json.optJSONObject("lockVersion");
        key.lockVersion = version == null ? null : LockVersionBean.from(version);
        key.adminPwd = json.optString("adminPwd");
        key.lockKey = json.optString("lockKey");
        key.aesKeyStr = json.optString("aesKeyStr");
        key.startDate = json.optLong("startDate");
        key.endDate = json.optLong("endDate");
        key.timezoneRawOffset = json.optLong("timezoneRawOffset");
        return key;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lockMac);
        dest.writeString(this.userType);
        // Writes the flag 1 when a version exists and 0 when it does not. Only when it exists do
        // its fields follow as one array, in the order protocolType, protocolVersion, scene,
        // groupId, orgId.
        dest.writeByte((byte) (this.lockVersion == null ? 0 : 1));
        if (this.lockVersion != null) {
            dest.writeIntArray(new int[]{lockVersion.protocolType, lockVersion.protocolVersion, lockVersion.scene,
                    lockVersion.groupId, lockVersion.orgId});
        }
        // These reads and writes must stay in step with the Parcel constructor. A field added on
        // one side only shifts every later value.
        dest.writeString(this.adminPwd);
        dest.writeString(this.lockKey);
        dest.writeString(this.aesKeyStr);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeLong(this.timezoneRawOffset);
    }

    public KeyBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Any change on one side must be mirrored on
     * the other.
     */
    protected KeyBean(Parcel in) {
        this.lockMac = in.readString();
        this.userType = in.readString();
        // A non-zero flag means the five-element array follows. Indexes 0 to 4 map back to the
        // fields in the order they were written.
        if (in.readByte() != 0) {
            int[] version = in.createIntArray();
            this.lockVersion = new LockVersionBean();
            this.lockVersion.protocolType = version[0];
            this.lockVersion.protocolVersion = version[1];
            this.lockVersion.scene = version[2];
            this.lockVersion.groupId = version[3];
            this.lockVersion.orgId = version[4];
        }
        this.adminPwd = in.readString();
        this.lockKey = in.readString();
        this.aesKeyStr = in.readString();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.timezoneRawOffset = in.readLong();
    }

    /**
     * Lets the system rebuild KeyBean objects, and arrays of them, from a Parcel.
     */
    public static final Creator<KeyBean> CREATOR = new Creator<KeyBean>() {
        public KeyBean createFromParcel(Parcel source) {
            return new KeyBean(source);
        }

        public KeyBean[] newArray(int size) {
            return new KeyBean[size];
        }
    };
}
