/*
 * Models the Wx sync response: a code, a message and a list of KeyBean entries stored under
 * "result". from() parses a JSON object into it, and the Parcelable methods carry the same three
 * fields through a Parcel. Unlike SyncDataResult, it has no last update timestamp.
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
public class WxSyncDataResult implements Parcelable {

    /** 出錯時的錯誤碼 */
    private int code;
    private String message;
    private List<KeyBean> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<KeyBean> getResult() {
        return result;
    }

    public void setResult(List<KeyBean> result) {
        this.result = result;
    }

    /**
     * This throws if "code" is missing or not convertible to an int. When its key is absent,
     * message falls back to an empty string.
     */
    public static WxSyncDataResult from(JSONObject json) throws Exception {
        WxSyncDataResult result = new WxSyncDataResult();
        result.code = json.getInt("code");
        result.message = json.optString("message", "");

        // The list is always non-null after parsing. A missing "result" array, as in {"code":0},
        // yields an empty list, and any element that is not a JSON object makes getJSONObject
        // throw.
        result.result = new ArrayList<>();
        JSONArray keyArray = json.optJSONArray("result");
        if (keyArray == null) {
            keyArray = new JSONArray();
        }
        for (int i = 0; i < keyArray.length(); i++) {
            KeyBean key = KeyBean.from(keyArray.getJSONObject(i));
            result.result.add(key);
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order (int, string, typed list) must match the constructor below. A null
        // result list reads back as null.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeTypedList(this.result);
    }

    public WxSyncDataResult() {
    }

    protected WxSyncDataResult(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.result = in.createTypedArrayList(KeyBean.CREATOR);
    }

    public static final Parcelable.Creator<WxSyncDataResult> CREATOR = new Parcelable.Creator<WxSyncDataResult>() {
        public WxSyncDataResult createFromParcel(Parcel source) {
            return new WxSyncDataResult(source);
        }

        public WxSyncDataResult[] newArray(int size) {
            return new WxSyncDataResult[size];
        }
    };
}
