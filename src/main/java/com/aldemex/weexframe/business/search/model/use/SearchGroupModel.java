/*
 * Holds the results of one search type and maps them onto RecyclerView rows. The rows are the data
 * items, plus an optional title row in front and an optional more row at the end. showTitleModel
 * and showMoreModel create those two rows from the title hint and the data size.
 * getDisplayItemCount computes and caches the row count, and getDisplayItem uses that cached count
 * to find the last row, so the count must be computed before items are fetched. The add methods
 * clear the cache, while setList, setTitleModel, setMoreModel and the show methods leave it
 * unchanged.
 */
package com.aldemex.weexframe.business.search.model.use;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实际用于展示的数据Data的包装类，是一package，即一次性请求来的搜索结果中，同一个类型中的数据，如联系人类型。
 * 中间两种类型，title，more
 */
public class SearchGroupModel implements Parcelable {

    /**
     * 创建该条数据的时候的请求类型
     */
    private String searchReqType;

    /**
     * 创建该条数据的时候的搜索条件
     */
    private String searchCondition;

    /**
     * 数据列表
     */
    private List<SearchItemModel> list;

    /**
     * 标题数据
     */
    private SearchItemModel titleModel;

    /**
     * 标题提示等的显示文字
     */
    private String titleHint;

    /**
     * 更多的数据
     */
    private SearchItemModel moreModel;

    /**
     * 在RecyclerView中展示的总条目数
     */
    private int recyclerViewDisplayCount = 0;

    public SearchGroupModel(String searchReqType, String titleHint, String searchCondition){
        setSearchReqType(searchReqType);
        setTitleHint(titleHint);
        setSearchCondition(searchCondition);
    }

    /**
     * 创建标题model，标题提示为空时不创建
     */
    public void showTitleModel(){
        // With a null or empty hint no title row exists, and getDisplayItemCount then shows every
        // data item.
        if(TextUtils.isEmpty(titleHint)){
            return;
        }
        titleModel = new SearchItemModel(searchReqType);
        titleModel.setMainContent(titleHint);
        titleModel.setTitle(true);
    }

    /**
     * 创建“显示全部”按钮的model，显示数据的个数，达到20条时显示20+
     */
    public void showMoreModel(){
        moreModel = new SearchItemModel(searchReqType);
        int dataSize = list == null ? 0 : list.size();
        String moreText = "显示全部（";
        // Fewer than 20 items shows the exact count, for example 5 gives 显示全部（5）. Twenty or more
        // gives 显示全部（20+）.
        if(dataSize < 20){
            moreText += dataSize;
        }else{
            moreText += 20 + "+";
        }
        moreText += "）";
        moreModel.setMainContent(moreText);
        moreModel.setMore(true);
    }

    /**
     * 添加单个SearchItemModel
     * @param searchItemModel 搜索的条目
     */
    public void addSearchItemModel(SearchItemModel searchItemModel){
        if(searchItemModel == null){
            return;
        }
        if(list == null){
            list = new ArrayList<>();
        }
        list.add(searchItemModel);
        // Setting the count to 0 marks it as stale, so the next getDisplayItemCount recomputes it.
        recyclerViewDisplayCount = 0;
    }

    public void addSearchItemModelList(List<SearchItemModel> searchItemModelList){
        if(searchItemModelList == null){
            return;
        }
        if(list == null){
            list = new ArrayList<>();
        }
        list.addAll(searchItemModelList);
        recyclerViewDisplayCount = 0;
    }

    /**
     * 获取需要展示的总数量，有标题时最多显示3条数据，另加标题和更多
     */
    public int getDisplayItemCount(){
        // A cached value of 0 counts as not yet computed, so an empty group without a title is
        // recomputed on every call.
        if(recyclerViewDisplayCount > 0){
            return recyclerViewDisplayCount;
        }
        if(titleModel == null){
            // Without a title, every data item is a row and no more row is counted, even if one
            // exists.
            recyclerViewDisplayCount = list.size();
        }else{
            //最多默认显示3条
            final int DEFAULT_DISPLAY_COUNT = 3;
            // With a title, at most 3 data rows follow it, plus a more row if one exists. For
            // example, 5 items with a title and a more row give 3 + 1 + 1 = 5 rows.
            recyclerViewDisplayCount = Math.min(DEFAULT_DISPLAY_COUNT, list.size()) + 1 + (moreModel == null ? 0 : 1);
        }
        return recyclerViewDisplayCount;
    }

    /**
     * 获取需要在RecyclerView中显示的条目，这里考虑titleModel和moreModel
     */
    public SearchItemModel getDisplayItem(int recyclerDataPosition){
        // Without a title, row r is list item r. With a title, row 0 is the title, the last row is
        // the more row when one exists, and any other row r is list item r - 1. For example, with
        // 5 rows, row 4 is the more row and row 2 is list item 1.
        if(titleModel == null){
            return list.get(recyclerDataPosition);
        }else if(recyclerDataPosition == 0){
            return titleModel;
        }else if(recyclerDataPosition == recyclerViewDisplayCount - 1){
            if(moreModel != null){
                return moreModel;
            }else{
                return list.get(recyclerDataPosition - 1);
            }
        }else{
            return list.get(recyclerDataPosition - 1);
        }
    }

    public boolean hasTitle(){
        return titleModel != null;
    }

    public boolean hasMore(){
        return moreModel != null;
    }

    public boolean has(String searchReqType){
        return this.searchReqType.equals(searchReqType);
    }

    /**
     * 获得搜索得到的真实的数据量
     */
    public int getRealDataCount(){
        // Counts only the raw data items, independent of the title, the more row and the 3-row
        // limit.
        return list == null ? 0 : list.size();
    }


    public String getSearchReqType() {
        return searchReqType;
    }

    public void setSearchReqType(String searchReqType) {
        this.searchReqType = searchReqType;
    }

    public List<SearchItemModel> getList() {
        return list;
    }

    public void setList(List<SearchItemModel> list) {
        this.list = list;
    }

    public SearchItemModel getTitleModel() {
        return titleModel;
    }

    public void setTitleModel(SearchItemModel titleModel) {
        this.titleModel = titleModel;
    }

    public SearchItemModel getMoreModel() {
        return moreModel;
    }

    public void setMoreModel(SearchItemModel moreModel) {
        this.moreModel = moreModel;
    }

    public String getTitleHint() {
        return titleHint;
    }

    public void setTitleHint(String titleHint) {
        this.titleHint = titleHint;
    }

    public String getSearchCondition() {
        return searchCondition;
    }

    public void setSearchCondition(String searchCondition) {
        this.searchCondition = searchCondition;
    }

    /**
     * 创建一个新的GroupModel，且详情的数据为所有数据
     */
    public SearchGroupModel getDisplayAllDataGroupModel(){
        // The copy keeps the type, hint and condition but has no title or more row and a zero
        // cache. Until showTitleModel is called on it, every data item is a row. Its list is a new
        // ArrayList holding the same item objects.
        SearchGroupModel newModel = new SearchGroupModel(getSearchReqType(), getTitleHint(), getSearchCondition());
        newModel.setList(getList() == null ? new ArrayList<SearchItemModel>(0) : new ArrayList<>(getList()));
        return newModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.searchReqType);
        dest.writeString(this.searchCondition);
        // This field order must match the Parcel constructor; the title and more rows are written
        // as nullable parcelables.
        dest.writeTypedList(this.list);
        dest.writeParcelable(this.titleModel, flags);
        dest.writeParcelable(this.moreModel, flags);
        dest.writeString(this.titleHint);
        dest.writeInt(this.recyclerViewDisplayCount);
    }

    protected SearchGroupModel(Parcel in) {
        this.searchReqType = in.readString();
        this.searchCondition = in.readString();
        this.list = in.createTypedArrayList(SearchItemModel.CREATOR);
        this.titleModel = in.readParcelable(SearchItemModel.class.getClassLoader());
        this.moreModel = in.readParcelable(SearchItemModel.class.getClassLoader());
        this.titleHint = in.readString();
        // Restores the cached row count as written, so a restored group keeps its computed count.
        this.recyclerViewDisplayCount = in.readInt();
    }

    public static final Creator<SearchGroupModel> CREATOR = new Creator<SearchGroupModel>() {
        @Override
        public SearchGroupModel createFromParcel(Parcel source) {
            return new SearchGroupModel(source);
        }

        @Override
        public SearchGroupModel[] newArray(int size) {
            return new SearchGroupModel[size];
        }
    };
}
