/*
 * Search screen whose layout is built in code: an input bar, an empty-state text and a results
 * RecyclerView. The search scopes arrive in the intent as a Parcelable array and are handed to
 * SearchPresenterImpl. Queries go to the presenter on the IME search action, and also on every
 * edit when the real-time flag is set. Results come back as an UpdateSearchEvent on the main
 * thread, where the adapter reloads the presenter's result list. Scrolling to rest on the last row
 * asks the presenter for more, and clicks go to this activity as the adapter's listener.
 */
package com.aldemex.weexframe.business.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellelia.base.mvp.BasePresenter;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.search.adapter.SearchResultAdapter;
import com.aldemex.weexframe.business.search.divider.SearchRecyclerViewDivider;
import com.aldemex.weexframe.business.search.model.SearchType;
import com.aldemex.weexframe.business.search.model.UpdateSearchEvent;
import com.aldemex.weexframe.business.search.model.use.SearchGroupModel;
import com.aldemex.weexframe.business.search.mvp.SearchPresenterImpl;
import com.aldemex.weexframe.util.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 搜索页：在给定的搜索范围内搜索，结果分组显示，滑到底加载更多，点击结果由 SearchBaseActivity 分发
 */
public class SearchActivity extends SearchBaseActivity {
    private EditText searchEt;
    private TextView emptyTv;
    private SearchResultAdapter resultAdapter;

    /**
     * Single scope with no company, no extra data and no real-time search.
     */
    public static void toSearchActivity(Activity activity, SearchType searchType, String hint, String fromName) {
        toSearchActivity(activity, new SearchType[]{searchType}, hint, fromName, null, null);
    }

    public static void toSearchActivity(Activity activity, SearchType[] searchTypes, String hint, String fromName,
                                        String companyName, String companyId) {
        toSearchActivity(activity, searchTypes, hint, fromName, companyName, companyId, null, false);
    }

    /**
     * @param extraData 搜索范围需要的额外数据（如群成员搜索的 groupID）
     * @param realTime  输入时即搜索
     */
    public static void toSearchActivity(Activity activity, SearchType[] searchTypes, String hint, String fromName,
                                        String companyName, String companyId, Bundle extraData, boolean realTime) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // The SearchType array is stored as a Parcelable array; createPresent reads it back
        // element by element.
        intent.putExtra(Constants.INTENT_KEY.TO_SEARCH_PAGE_TYPE, searchTypes);
        intent.putExtra(Constants.INTENT_KEY.SEARCH_PAGE_HINT, hint);
        intent.putExtra(Constants.INTENT_KEY.SEARCH_PAGE_FROM_NAME, fromName);
        intent.putExtra(Constants.INTENT_KEY.SEARCH_PAGE_COMPANY_NAME, companyName);
        intent.putExtra(Constants.INTENT_KEY.SEARCH_PAGE_COMPANY_ID, companyId);
        intent.putExtra(Constants.INTENT_KEY.SEARCH_PAGE_EXTRA_DATA, extraData);
        intent.putExtra(Constants.INTENT_KEY.SEARCH_PAGE_REAL_TIME, realTime);
        activity.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresent() {
        // Array extras come back as Parcelable[], which cannot be cast to SearchType[] directly,
        // so each element is cast; a missing extra gives a zero-length array.
        Parcelable[] types = getIntent().getParcelableArrayExtra(Constants.INTENT_KEY.TO_SEARCH_PAGE_TYPE);
        SearchType[] searchTypes = new SearchType[types == null ? 0 : types.length];
        for (int i = 0; i < searchTypes.length; i++) {
            searchTypes[i] = (SearchType) types[i];
        }
        return new SearchPresenterImpl(this, searchTypes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        searchEt = new EditText(this);
        searchEt.setSingleLine(true);
        searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEt.setHint(getIntent().getStringExtra(Constants.INTENT_KEY.SEARCH_PAGE_HINT));
        // Width 0 with weight 1 lets the input take all the width the cancel text leaves.
        bar.addView(searchEt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView cancelTv = new TextView(this);
        cancelTv.setText("取消");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(cancelTv);
        root.addView(bar);
        emptyTv = new TextView(this);
        emptyTv.setVisibility(View.GONE);
        root.addView(emptyTv);
        RecyclerView resultRcv = new RecyclerView(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultRcv.setLayoutManager(layoutManager);
        resultAdapter = new SearchResultAdapter(this);
        resultAdapter.setOnSearchResultClickListener(this);
        resultRcv.setAdapter(resultAdapter);
        SearchRecyclerViewDivider divider = new SearchRecyclerViewDivider(this, R.color.search_line_divider,
                R.color.search_group_divider, getResources().getDisplayMetrics().widthPixels);
        // 8dp converted to pixels, for example density 3 gives 24 px.
        divider.setDividerHeight((int) (8 * getResources().getDisplayMetrics().density), 1);
        resultRcv.addItemDecoration(divider);
        resultRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Loads more only when scrolling stops and the last adapter row is visible; for
                // example, with 20 rows and last visible index 19 it calls loadMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() >= resultAdapter.getItemCount() - 1) {
                    ((SearchPresenterImpl) getPresenter()).loadMore();
                }
            }
        });
        // Height 0 with weight 1 gives the list all the height left below the bar and the empty
        // text.
        root.addView(resultRcv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // Returning true consumes the search action; other actions fall through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        // In real-time mode every edit triggers a search; search() skips empty text.
        if (getIntent().getBooleanExtra(Constants.INTENT_KEY.SEARCH_PAGE_REAL_TIME, false)) {
            searchEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    search();
                }
            });
        }
        // Registration here pairs with the unregister in onDestroy, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
        getPresenter().checkGPS(this);
    }

    private void search() {
        // The text is trimmed, so whitespace-only input returns without searching and the previous
        // results stay shown.
        String content = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ((SearchPresenterImpl) getPresenter()).search(content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSearchEvent(UpdateSearchEvent event) {
        // Guards against events arriving when no presenter is set.
        if (getPresenter() == null) {
            return;
        }
        List<SearchGroupModel> result = getPresenter().getSearchResult();
        resultAdapter.setData(result);
        // A null or empty result shows the presenter's empty message; otherwise the text is
        // cleared and hidden.
        boolean empty = result == null || result.isEmpty();
        emptyTv.setText(empty ? getPresenter().getEmptyMessage() : "");
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
