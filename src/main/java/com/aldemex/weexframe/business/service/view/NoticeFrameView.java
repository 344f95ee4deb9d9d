/*
 * Shows notices as swipeable ViewPager pages, each page a vertical column of NoticeItemView rows,
 * with a row of indicator dots below or beside it. fullData copies the nested list (the outer list
 * holds pages, the inner list holds the notices on one page), and refreshView then updates the
 * dots before rebuilding the pages. A page-change listener keeps the selected dot in step with the
 * visible page. Existing dot views and page containers are reused across refreshes instead of
 * being recreated. The notice click listener must be set before fullData, because rows receive it
 * only when they are built.
 */
package com.aldemex.weexframe.business.service.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellelia.utils.Utils;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.service.adapter.NoticeViewPagerAdapter;
import com.aldemex.weexframe.business.service.model.NoticeDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页公告分页view
 */

public class NoticeFrameView extends LinearLayout {


    /**
     * Vertical gap between rows on one page: 8dp converted to pixels.
     */
    private int noticeItemMargin;

    private LinearLayout mIndicatorLayout;//处理指示点
    private NoticeViewPagerAdapter pagerAdapter;//公告分页适配器
    private ViewPager viewPager;//公告分页
    private NoticeItemView.OnNoticeClickListener listener;

    /**
     * This view's own outer list, created on the first fullData call and cleared on later calls.
     */
    private List<List<NoticeDataModel>> noticeDataList;

    /**
     * Right margin between dots: 3dp in pixels. The last dot gets none.
     */
    private int indicatorMargin;

    public NoticeFrameView(Context context) {
        super(context);
        init();
    }

    public NoticeFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        noticeItemMargin = Utils.dp2px(getContext(), 8);
        indicatorMargin = Utils.dp2px(getContext(), 3);

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.notice_frame_view, this, true);
        mIndicatorLayout = (LinearLayout) view.findViewById(R.id.notice_indicator);
        pagerAdapter = new NoticeViewPagerAdapter(getContext());
        viewPager = (ViewPager) view.findViewById(R.id.notice_ViewPager);
        viewPager.setAdapter(pagerAdapter);

        // On each page selection, only the dot whose index equals the page index is marked
        // selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int count = mIndicatorLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    mIndicatorLayout.getChildAt(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void fullData(List<List<NoticeDataModel>> dataList) {
        // addAll copies the page references into this view's list, so later changes to the
        // caller's outer list do not reach it. A null argument leaves the list empty.
        if (noticeDataList == null) {
            noticeDataList = new ArrayList<>();
        } else {
            noticeDataList.clear();
        }
        if (dataList != null) {
            noticeDataList.addAll(dataList);
        }

        refreshView();
    }

    public void setOnNoticeClickListener(NoticeItemView.OnNoticeClickListener listener) {
        this.listener = listener;
    }

    private void refreshView() {
        refreshDotLayout();
        refreshNoticeLayout();
    }

    /**
     * 刷新点的个数
     */
    private void refreshDotLayout() {
        int dataCount = noticeDataList.size();
        final int childCount = mIndicatorLayout.getChildCount();

        // With zero or one page the dots are hidden, and any existing dots are left in place for
        // reuse.
        if (dataCount <= 1) {
            mIndicatorLayout.setVisibility(View.GONE);
            return;
        }

        mIndicatorLayout.setVisibility(View.VISIBLE);
        // Shrink branch: walk from the end and remove surplus dots. For example, 5 dots and 3
        // pages removes indices 4 and 3; index 2 becomes the last dot and loses its right margin,
        // and only index 0 is selected.
        if (dataCount <= childCount) {
            for (int i = childCount - 1; i >= 0; --i) {
                int newIndex = dataCount - 1;
                if (i > newIndex) {
                    mIndicatorLayout.removeViewAt(i);
                } else {
                    View view = mIndicatorLayout.getChildAt(i);
                    view.setSelected(i == 0);//第一个点设为选中
                    if (i == newIndex) {
                        LayoutParams param = (LayoutParams) view.getLayoutParams();
                        param.rightMargin = 0;
                    }
                }
            }
        } else {
            // Grow branch: for example, 2 dots and 4 pages restores the margin on old index 1
            // (previously last), then creates indices 2 and 3, with only index 3 left without a
            // margin.
            for (int i = 0; i < dataCount; i++) {
                if (i < childCount) {
                    View view = mIndicatorLayout.getChildAt(i);

                    if (i == childCount - 1) {
                        LayoutParams param = (LayoutParams) view.getLayoutParams();
                        param.rightMargin = indicatorMargin;
                    }
                    view.setSelected(i == 0);
                } else {
                    ImageView indicatorDot = new ImageView(getContext());
                    indicatorDot.setBackgroundResource(R.drawable.bg_indicator_round);
                    LayoutParams indicatorParam
                            = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    if (i != dataCount - 1) {
                        indicatorParam.rightMargin = indicatorMargin;
                    }
                    indicatorDot.setSelected(i == 0);

                    mIndicatorLayout.addView(indicatorDot, indicatorParam);//添加指示点
                }
            }
        }

    }


    private void refreshNoticeLayout() {
        // Works on a copy of the adapter's page list and hands the finished list to update at the
        // end.
        List<View> noticeViewList = new ArrayList<>(pagerAdapter.getViewList());

        // Detaches every page currently held by the ViewPager so the containers can be cleared and
        // refilled.
        for (int i = viewPager.getChildCount() - 1; i >= 0; i--) {
            viewPager.removeViewAt(i);
        }

        int pageCount = noticeDataList.size();

        // Drops surplus containers; for example, 4 cached pages and 2 data pages removes indices 3
        // and 2.
        for (int i = noticeViewList.size() - 1; i > pageCount - 1; i--) {
            noticeViewList.remove(i);
        }

        for (int i = 0; i < pageCount; i++) {
            int noticeItemCount = noticeDataList.get(i).size();
            LinearLayout whiteLayout = null;
            // A cached LinearLayout at the same index is reused after its rows are cleared.
            // Otherwise a new vertical container is inserted at index i.
            if (i < noticeViewList.size()) {
                View view = noticeViewList.get(i);
                if (view instanceof LinearLayout) {
                    whiteLayout = (LinearLayout) view;
                    whiteLayout.removeAllViews();
                }
            }

            if (whiteLayout == null) {
                whiteLayout = new LinearLayout(getContext());
                whiteLayout.setOrientation(VERTICAL);
                noticeViewList.add(i, whiteLayout);
            }

            for (int j = 0; j < noticeItemCount; j++) {
                NoticeItemView noticeItemView = new NoticeItemView(getContext());
                noticeItemView.fullData(noticeDataList.get(i).get(j));
                noticeItemView.addOnNoticeClickListener(listener);
                LinearLayout.LayoutParams whiteParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every row except the last gets the bottom gap; for example, three rows get 8dp,
                // 8dp and 0.
                if (noticeItemCount > 1 && j != noticeItemCount - 1) {
                    whiteParams.bottomMargin = noticeItemMargin;
                }
                whiteLayout.addView(noticeItemView, whiteParams);
            }
        }

        pagerAdapter.update(noticeViewList);
        // Returns to the first page, which matches refreshDotLayout selecting dot 0.
        if (pageCount > 0 && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
    }
}
