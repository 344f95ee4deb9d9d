/*
 * Models the key-data sync response: an error code, a description, a last update timestamp and a
 * list of KeyBean entries. from() builds it from a JSON object. The Parcelable methods copy the
 * same four fields through a Parcel so the result can pass between Android components. Each list
 * element is written and read by KeyBean's own parcel code, reached through KeyBean.CREATOR.
 */
package com.zalvania.wx.map.ttlock.network;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 請求鍵值數據的返回結果
 */
public class SyncDataResult implements Parcelable {

    /** 出錯時的錯誤碼 */
    private int errcode;
    private String description;
    private long lastUpdateDate;
    private List<KeyBean> keyList;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public List<KeyBean> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<KeyBean> keyList) {
        this.keyList = keyList;
    }

    /**
     * This throws if "errcode" is absent or not convertible to an int. When their keys are
     * missing, description falls back to an empty string and lastUpdateDate to 0.
     */
    public static SyncDataResult from(JSONObject json) throws Exception {
        SyncDataResult result = new SyncDataResult();
        result.setErrcode(json.getInt("errcode"));
        result.setDescription(json.optString("description", ""));
        result.setLastUpdateDate(json.optLong("lastUpdateDate"));

        // Here keyList is always a fresh non-null list. With no "keyList" array in the JSON, as in
        // {"errcode":0}, the loop below runs zero times and leaves the list empty.
        result.keyList = new ArrayList<>();
        JSONArray keyArray = json.optJSONArray("keyList");
        if (keyArray == null) {
            keyArray = new JSONArray();
        }
        for (int i = 0; i < keyArray.length(); i++) {
            // getJSONObject throws if an element is not a JSON object, so one bad entry fails the
            // whole parse.
            KeyBean key = KeyBean.from(keyArray.getJSONObject(i));
            result.keyList.add(key);
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errcode);
        dest.writeString(this.description);
        dest.writeLong(this.lastUpdateDate);
        // The write order (int, string, long, typed list) must match the reads in the Parcel
        // constructor. A keyList set to null reads back as null rather than as an empty list.
        dest.writeTypedList(this.keyList);
    }

    public SyncDataResult() {
    }

    protected SyncDataResult(Parcel in) {
        this.errcode = in.readInt();
        this.description = in.readString();
        this.lastUpdateDate = in.readLong();
        this.keyList = in.createTypedArrayList(KeyBean.CREATOR);
    }

    public static final Parcelable.Creator<SyncDataResult> CREATOR = new Parcelable.Creator<SyncDataResult>() {
        public SyncDataResult createFromParcel(Parcel source) {
            return new SyncDataResult(source);
        }

        public SyncDataResult[] newArray(int size) {
            return new SyncDataResult[size];
        }
    };
}
