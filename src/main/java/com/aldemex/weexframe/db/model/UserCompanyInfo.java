/*
 * Holds one user's membership in a company, with ids, email, mobile and job title, and can be
 * passed between components as a Parcelable. writeToParcel writes the seven fields in a fixed
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Any change to one of the two must be mirrored in the other. FriendInfoNetUtil joins
 * identityId against a friend's IM account and filters on companyId.
 */
package com.aldemex.weexframe.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户所属机构；uuid 为用户id，identityId 为 IM 账号
 */
public class UserCompanyInfo implements Parcelable {

    private Long id;
    private String uuid;
    private String identityId;
    private String companyId;
    private String email;
    private String mobile;
    private String jobTitle;

    public UserCompanyInfo(Long id, String uuid, String identityId, String companyId, String email, String mobile, String jobTitle) {
        this.id = id;
        this.uuid = uuid;
        this.identityId = identityId;
        this.companyId = companyId;
        this.email = email;
        this.mobile = mobile;
        this.jobTitle = jobTitle;
    }

    public UserCompanyInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIdentityId() {
        return this.identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJobTitle() {
        return this.jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeLong because id is a boxed Long that may be null; writeValue
        // records the value's type, so a null id survives the round trip.
        dest.writeValue(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.identityId);
        dest.writeString(this.companyId);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        dest.writeString(this.jobTitle);
    }

    protected UserCompanyInfo(Parcel in) {
        // Reads must match the write order exactly: id, uuid, identityId, companyId, email,
        // mobile, jobTitle. Because six strings follow each other, a wrong order silently swaps
        // fields instead of failing.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.uuid = in.readString();
        this.identityId = in.readString();
        this.companyId = in.readString();
        this.email = in.readString();
        this.mobile = in.readString();
        this.jobTitle = in.readString();
    }

    /**
     * Parcelable requires this static field; Android looks it up to rebuild single instances and
     * arrays when unparcelling.
     */
    public static final Creator<UserCompanyInfo> CREATOR = new Creator<UserCompanyInfo>() {
        @Override
        public UserCompanyInfo createFromParcel(Parcel source) {
            return new UserCompanyInfo(source);
        }

        @Override
        public UserCompanyInfo[] newArray(int size) {
            return new UserCompanyInfo[size];
        }
    };
}
