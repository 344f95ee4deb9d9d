/*
 * Builds the home-page activity section from a list model. refreshActive decides whether the "show
 * more" entry is visible, hides the whole section when there are no activities, and otherwise
 * rebuilds one ActiveItemView per activity with spacing between them. The item click listener has
 * to be set before refreshActive, because it is passed to each item only when that item is
 * created.
 */
package com.aldemex.weexframe.business.service.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.service.model.ActiveModel;
import com.aldemex.weexframe.business.service.model.MainHotActiveListModel;

import java.util.List;

/**
 * 首页活动布局 该布局 包含 活动列表、显示更多按钮
 */
public class ActiveLayout extends LinearLayout {

    private TextView showMoreActive;// 点击查看更多活动

    private LinearLayout activeListLayout; // 活动列表
    private int activeItemMargin; // 活动条目距离
    
    /**
     * Kept here and handed to every item built in showActive. Items that already exist keep the
     * listener they were built with.
     */
    private ActiveItemView.OnActiveClickListener mOnActiveClickListener;

    public ActiveLayout(Context context) {
        this(context, null);
    }

    public ActiveLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActiveLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // The inflated layout is attached directly to this vertical LinearLayout.
        inflate(context, R.layout.active_layout, this);

        showMoreActive = (TextView) findViewById(R.id.main_more_active);
        activeListLayout = (LinearLayout) findViewById(R.id.home_active_layout);
        // A pixel offset that is used as the top margin of every item except the first.
        activeItemMargin = getResources().getDimensionPixelOffset(R.dimen.active_item_margin);

    }

    /**
     * 填充活动数据
     * @param activeListModel 活动列表数据
     */
    public void refreshActive(MainHotActiveListModel activeListModel) {
        List<ActiveModel> activeList = activeListModel == null? null: activeListModel.getList();
        int listSize = activeList == null? 0: activeList.size();
        // "Show more" is visible only when the total exceeds the number shown. For example, total
        // 8 with 3 listed gives VISIBLE, total 3 with 3 listed gives GONE, and a null model gives
        // GONE.
        int visibility = (activeListModel == null || activeListModel.getTotal() <= listSize)? View.GONE: View.VISIBLE;
        if (showMoreActive.getVisibility() != visibility) {
            showMoreActive.setVisibility(visibility);
        }

        if (listSize == 0) {
            setVisibility(GONE); // 当展示的活动为空时，整体布局隐藏
            // Clearing the old items here makes isActiveEmpty report true after an empty refresh.
            activeListLayout.removeAllViews();
        } else {
            setVisibility(VISIBLE);
            showActive(activeList);
        }
    }

    private void showActive(List<ActiveModel> activeList) {
        // Each refresh rebuilds all items from scratch and discards the previous ones.
        activeListLayout.removeAllViews();

        for (int i = 0; i < activeList.size(); i++) {
            ActiveItemView activeItemView = new ActiveItemView(getContext());
            activeItemView.setData(activeList.get(i));
            activeItemView.setOnActiveClickListener(mOnActiveClickListener);

            LayoutParams activeLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Spacing falls only between items; for example, three items get top margins of 0, m
            // and m.
            activeLayoutParam.topMargin = (i == 0)? 0: activeItemMargin;

            activeListLayout.addView(activeItemView, activeLayoutParam);
        }
    }

    /**
     * 判断活动列表是否为空
     * @return true 表示为空列表
     */
    public boolean isActiveEmpty() {
        // Counts item views, so it is also true before the first refresh.
        return activeListLayout.getChildCount() == 0;
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        showMoreActive.setOnClickListener(listener);
    }
    
    public void setOnActiveItemClickListener(ActiveItemView.OnActiveClickListener listener) {
        this.mOnActiveClickListener = listener;
    }
}
