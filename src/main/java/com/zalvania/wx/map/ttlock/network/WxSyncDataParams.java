/*
 * Holds the Wx sync request's timestamp, client id and access token as public fields. It flattens
 * them into an Android Parcel and rebuilds them from one, so the parameters can cross component
 * boundaries.
 */
package com.zalvania.wx.map.ttlock.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求鍵值數據的參數
 */
public class WxSyncDataParams implements Parcelable {

    /** 請求的時間戳 */
    public long lastUpdateDate;
    /** 當前應用的ClientId */
    public String clientId;
    /** 用戶身份Token */
    public String accessToken;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is long, then two strings. The Parcel constructor must read in exactly
        // this order, or the values land in the wrong fields.
        dest.writeLong(this.lastUpdateDate);
        dest.writeString(this.clientId);
        dest.writeString(this.accessToken);
    }

    public WxSyncDataParams() {
    }

    /**
     * CREATOR calls this constructor; a null string written by writeToParcel comes back as null.
     */
    protected WxSyncDataParams(Parcel in) {
        this.lastUpdateDate = in.readLong();
        this.clientId = in.readString();
        this.accessToken = in.readString();
    }

    public static final Creator<WxSyncDataParams> CREATOR = new Creator<WxSyncDataParams>() {
        public WxSyncDataParams createFromParcel(Parcel source) {
            return new WxSyncDataParams(source);
        }

        public WxSyncDataParams[] newArray(int size) {
            return new WxSyncDataParams[size];
        }
    };
}
