/*
 * Runs paged searches over a fixed set of request types and folds each page into the results
 * gathered so far. The constructor flattens the given SearchType tree into a comma-joined list of
 * leaf request values. search resets to page 1 and loadMore moves to the next page, and both hand
 * off to the inherited searchServer; results arrive through handleMergeOverSearchResult. pageIndex
 * and searchContent are shared between these calls, so loadMore does nothing until search has run.
 */
package com.aldemex.weexframe.business.search.mvp;

import android.content.Context;

import com.aldemex.weexframe.business.search.model.SearchType;
import com.aldemex.weexframe.business.search.model.use.SearchGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页的搜索：按页请求（每次新搜索从第 1 页开始），加载更多时把新结果接到同类分组后面
 */
public class SearchPresenterImpl extends HomeSearchPresenterImpl {
    /**
     * Page number starting at 1, reported to the superclass through getSearchPageIndex.
     */
    private int pageIndex = 1;
    private String searchContent;

    public SearchPresenterImpl(Context context, SearchType[] searchTypes) {
        super(context);
        List<String> values = new ArrayList<>();
        if (searchTypes != null) {
            for (SearchType type : searchTypes) {
                addTypeValues(type, values);
            }
        }
        setSearchTypes(android.text.TextUtils.join(",", values));
    }

    /**
     * Walks the tree depth first: a type with children adds only its leaves, and repeated values
     * are skipped. A parent with leaves shop and goods, plus a sibling leaf shop, yields [shop,
     * goods], which is joined as "shop,goods".
     */
    private static void addTypeValues(SearchType type, List<String> values) {
        if (type == null) {
            return;
        }
        if (type.getChildSearchType() != null && type.getChildSearchType().length > 0) {
            for (SearchType child : type.getChildSearchType()) {
                addTypeValues(child, values);
            }
        } else if (!values.contains(type.getTypeRequestValue())) {
            values.add(type.getTypeRequestValue());
        }
    }

    /** 新的搜索，从第 1 页开始 */
    public void search(String content) {
        searchContent = content;
        pageIndex = 1;
        // Passes false here where loadMore passes true, matching the isLoadMore flag of the merge
        // below.
        searchServer(false, content);
    }

    /** 还有数据时请求下一页 */
    public void loadMore() {
        // Before the first search, searchContent is null; after an empty page, hasMoreData is
        // false. Either case makes this a no-op.
        if (!hasMoreData() || searchContent == null) {
            return;
        }
        pageIndex++;
        searchServer(true, searchContent);
    }

    @Override
    int getSearchPageIndex() {
        return pageIndex;
    }

    @Override
    synchronized void handleMergeOverSearchResult(boolean isLoadMore, String searchContent, List<SearchGroupModel> searchResults) {
        List<SearchGroupModel> results = searchResults == null ? new ArrayList<SearchGroupModel>() : searchResults;
        // Any non-empty page keeps paging open, and an empty page ends it.
        setHasMoreData(!results.isEmpty());
        // A fresh search, or a load-more with nothing gathered yet, replaces the whole list with a
        // copy of the page.
        if (!isLoadMore || searchAllResultData == null) {
            searchAllResultData = new ArrayList<>(results);
            return;
        }
        // Groups are matched by request type. With old [shop: 2 items] and a new page [shop: 1,
        // goods: 3], shop grows to 3 items and goods is appended as a new group.
        for (SearchGroupModel group : results) {
            SearchGroupModel same = null;
            for (SearchGroupModel old : searchAllResultData) {
                if (old.getSearchReqType() != null && old.getSearchReqType().equals(group.getSearchReqType())) {
                    same = old;
                    break;
                }
            }
            if (same == null) {
                searchAllResultData.add(group);
            } else if (group.getList() != null) {
                same.addSearchItemModelList(group.getList());
            }
        }
    }

    @Override
    boolean needRequestGps() {
        String types = getSearchTypes();
        // Plain substring test on the joined string, so "shop,goods" or "goods" alone both return
        // true.
        return types != null && (types.contains("shop") || types.contains("goods"));
    }
}
