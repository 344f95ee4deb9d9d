/*
 * Describes one search category: its label, the value sent when that category is searched, an icon
 * resource, hint text and an optional array of child categories. It implements Parcelable so it
 * can be passed between Android components. writeToParcel and the Parcel constructor must keep the
 * same field order, and children are written and read recursively through the same CREATOR. Only
 * the constructor that takes children sets the parent flag, and the search-all flag is set only
 * through its setter.
 */
package com.aldemex.weexframe.business.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索类型的Data的包装类
 */
public class SearchType implements Parcelable {

    /**
     * 展示的搜索类型名称
     * 如联系人
     */
    private String typeName;

    /**
     * 若当前类型需要搜索，则需要发送的请求类型
     */
    private String typeRequestValue;

    /**
     * 当前显示的icon资源
     */
    private int iconRes;

    /**
     * 当前模块的搜索提示文字
     */
    private String searchHint;

    /**
     * 是否是父节点类型
     */
    private boolean isParentType;

    /**
     * 是否显示搜索所有类型，若当前类型为“全部”时显示
     */
    private boolean isSearchAllType;


    /**
     * 父节点类型下的所有子搜索类型
     */
    private SearchType[] childSearchType;

    public SearchType(String typeName, String typeRequestValue, int iconRes, String searchHint){
        setTypeName(typeName);
        setTypeRequestValue(typeRequestValue);
        setIconRes(iconRes);
        setSearchHint(searchHint);
    }

    /**
     * Leaves searchHint null and the type marked as not a parent.
     */
    public SearchType(String typeName, String typeRequestValue, int iconRes) {
        setTypeName(typeName);
        setTypeRequestValue(typeRequestValue);
        setIconRes(iconRes);
    }

    /**
     * Marks the type as a parent even when childSearchType is null or empty.
     */
    public SearchType(String typeName, String typeRequestValue, int iconRes, String searchHint, SearchType[] childSearchType) {
        this(typeName, typeRequestValue, iconRes, searchHint);
        setParentType(true);
        setChildSearchType(childSearchType);
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeRequestValue() {
        return typeRequestValue;
    }

    public void setTypeRequestValue(String typeRequestValue) {
        this.typeRequestValue = typeRequestValue;
    }

    public SearchType[] getChildSearchType() {
        return childSearchType;
    }

    public void setChildSearchType(SearchType[] childSearchType) {
        this.childSearchType = childSearchType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getSearchHint() {
        return searchHint;
    }

    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }

    public boolean isParentType() {
        return isParentType;
    }

    public void setParentType(boolean parentType) {
        isParentType = parentType;
    }

    public boolean isSearchAllType() {
        return isSearchAllType;
    }

    public void setSearchAllType(boolean searchAllType) {
        isSearchAllType = searchAllType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typeName);
        dest.writeString(this.typeRequestValue);
        dest.writeInt(this.iconRes);
        // Children are written as a typed array between iconRes and searchHint, and the Parcel
        // constructor reads them at the same point.
        dest.writeTypedArray(this.childSearchType, flags);
        dest.writeString(this.searchHint);
        // Each boolean is stored as one byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte(this.isParentType ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSearchAllType ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other misreads every field that follows.
     */
    protected SearchType(Parcel in) {
        this.typeName = in.readString();
        this.typeRequestValue = in.readString();
        this.iconRes = in.readInt();
        // Uses this class's own CREATOR for each child, so nested child arrays at any depth are
        // rebuilt.
        this.childSearchType = in.createTypedArray(CREATOR);
        this.searchHint = in.readString();
        this.isParentType = in.readByte() != 0;
        this.isSearchAllType = in.readByte() != 0;
    }

    public static final Creator<SearchType> CREATOR = new Creator<SearchType>() {
        @Override
        public SearchType createFromParcel(Parcel source) {
            return new SearchType(source);
        }

        @Override
        public SearchType[] newArray(int size) {
            return new SearchType[size];
        }
    };

}
