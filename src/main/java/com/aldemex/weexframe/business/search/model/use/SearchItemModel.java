/*
 * Holds one display-ready search row, which is a data row, a group title or a show-all row told
 * apart by the isTitle and isMore flags. It carries main and sub text, their highlight ranges, a
 * business id, an icon path and optional extra data, and the view holder reads these to draw the
 * row. Parcelable lets a row travel in a Bundle or Intent, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.aldemex.weexframe.business.search.model.use;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索结果中的一行：数据行、分组标题行或“显示全部”行
 */
public class SearchItemModel implements Parcelable {

    /**
     * 创建该条数据时的请求类型
     */
    private String searchReqType;
    private String mainContent;
    private String subContent;
    /**
     * Each range is {start, end} with end exclusive, as read by the view holder's highlight
     * method, and null means no highlight.
     */
    private int[] mainHighlightRange;
    private int[] subHighlightRange;
    private boolean isTitle;
    private boolean isMore;
    /**
     * 业务id，整型id以文本保存
     */
    private String businessId;
    private String iconPath;
    private SearchItemModelExtraData extraData;

    /**
     * Only the request type is set here, and it has no setter, so it stays fixed; all other fields
     * start null or false.
     */
    public SearchItemModel(String searchReqType) {
        this.searchReqType = searchReqType;
    }

    public String getSearchReqType() {
        return searchReqType;
    }

    public String getMainContent() {
        return mainContent;
    }

    public void setMainContent(String mainContent) {
        this.mainContent = mainContent;
    }

    public String getSubContent() {
        return subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public int[] getMainHighlightRange() {
        return mainHighlightRange;
    }

    public void setMainHighlightRange(int[] mainHighlightRange) {
        this.mainHighlightRange = mainHighlightRange;
    }

    public int[] getSubHighlightRange() {
        return subHighlightRange;
    }

    public void setSubHighlightRange(int[] subHighlightRange) {
        this.subHighlightRange = subHighlightRange;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * Stores an integer id as decimal text, so 42 becomes "42" and getBusinessId returns it as a
     * string.
     */
    public void setBusinessIntegerId(int businessId) {
        this.businessId = String.valueOf(businessId);
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public SearchItemModelExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(SearchItemModelExtraData extraData) {
        this.extraData = extraData;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchReqType);
        dest.writeString(mainContent);
        dest.writeString(subContent);
        // Parcel writes a null array as a length of -1 and createIntArray turns that back into
        // null, so a missing range survives the round trip.
        dest.writeIntArray(mainHighlightRange);
        dest.writeIntArray(subHighlightRange);
        // Each boolean goes out as one byte, 1 or 0, and is read back with any non-zero byte
        // meaning true.
        dest.writeByte(isTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(isMore ? (byte) 1 : (byte) 0);
        dest.writeString(businessId);
        dest.writeString(iconPath);
        // writeParcelable keeps the extra's class, so the subclass comes back
        dest.writeParcelable(extraData, flags);
    }

    protected SearchItemModel(Parcel in) {
        // Reads must follow writeToParcel's order exactly, because adding a field in only one of
        // the two shifts every later value.
        searchReqType = in.readString();
        mainContent = in.readString();
        subContent = in.readString();
        mainHighlightRange = in.createIntArray();
        subHighlightRange = in.createIntArray();
        isTitle = in.readByte() != 0;
        isMore = in.readByte() != 0;
        businessId = in.readString();
        iconPath = in.readString();
        // Passes the extra data type's class loader so the class name that writeParcelable stored
        // can be resolved.
        extraData = in.readParcelable(SearchItemModelExtraData.class.getClassLoader());
    }

    public static final Creator<SearchItemModel> CREATOR = new Creator<SearchItemModel>() {
        @Override
        public SearchItemModel createFromParcel(Parcel source) {
            return new SearchItemModel(source);
        }

        @Override
        public SearchItemModel[] newArray(int size) {
            return new SearchItemModel[size];
        }
    };
}
