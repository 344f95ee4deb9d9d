/*
 * Holds a merchant number, a split-account flag and a list of split-account entries, and can
 * render that list as a fastjson JSONArray. It is Parcelable: the two strings are written first,
 * then the typed list, and the Parcel constructor reads them back in that order, using the entry
 * type's CREATOR for the list.
 */
package com.aldemex.weexframe.pay.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.pay.CustomSplitAccountInfo;

import java.util.List;

public class NativeWeixinPayParams implements Parcelable {
    /**
     * 商户号
     */
    private String merchantNo;
    /**
     * 是否使用分账
     */
    private String splitAccountFlag;
    /**
     * 分账账户列表
     */
    private List<CustomSplitAccountInfo> customerSplitAccountList;

    /**
     * Returns null when no list is set and an empty array for an empty list. Otherwise it adds one
     * element per entry, in list order, each converted by fastjson's JSONObject.toJSON, so three
     * entries give a three-element array.
     */
    public JSONArray getSplitAccountJsonArray() {
        if (customerSplitAccountList == null) return null;
        JSONArray jsonArray = new JSONArray();
        for (CustomSplitAccountInfo info : customerSplitAccountList) {
            jsonArray.add(JSONObject.toJSON(info));
        }
        return jsonArray;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getSplitAccountFlag() {
        return splitAccountFlag;
    }

    public void setSplitAccountFlag(String splitAccountFlag) {
        this.splitAccountFlag = splitAccountFlag;
    }

    public List<CustomSplitAccountInfo> getCustomerSplitAccountList() {
        return customerSplitAccountList;
    }

    public void setCustomerSplitAccountList(List<CustomSplitAccountInfo> customerSplitAccountList) {
        this.customerSplitAccountList = customerSplitAccountList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.merchantNo);
        dest.writeString(this.splitAccountFlag);
        // writeTypedList writes the list length, or -1 for a null list, then each entry's own
        // parcel data; createTypedArrayList reads it back with CustomSplitAccountInfo.CREATOR and
        // returns null for -1.
        dest.writeTypedList(this.customerSplitAccountList);
    }

    public NativeWeixinPayParams() {
    }

    /**
     * Reads in the same order writeToParcel writes; a non-null list comes back as a new ArrayList
     * built from the parcel.
     */
    protected NativeWeixinPayParams(Parcel in) {
        this.merchantNo = in.readString();
        this.splitAccountFlag = in.readString();
        this.customerSplitAccountList = in.createTypedArrayList(CustomSplitAccountInfo.CREATOR);
    }

    public static final Creator<NativeWeixinPayParams> CREATOR = new Creator<NativeWeixinPayParams>() {
        @Override
        public NativeWeixinPayParams createFromParcel(Parcel source) {
            return new NativeWeixinPayParams(source);
        }

        @Override
        public NativeWeixinPayParams[] newArray(int size) {
            return new NativeWeixinPayParams[size];
        }
    };
}
