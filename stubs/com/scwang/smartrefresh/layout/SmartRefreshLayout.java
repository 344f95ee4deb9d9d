// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served in a support-library version: a layout
// around one content view; pulling the content down from its top (or autoRefresh()) starts a refresh, which tells
// the OnRefreshListener and lasts until finishRefresh(). With load-more enabled, pulling the content up from its
// bottom (or autoLoadMore()) tells the OnLoadMoreListener and lasts until finishLoadMore(). Footer is kept, not
// drawn; a header child view (or set header view) follows the pull above the content. The pull's offset and the
// header's RefreshState go to the multi-purpose listener; with an enabled TwoLevelHeader, letting go past its floor
// rage opens the second floor (TwoLevel) until an upward drag closes it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private boolean mEnableLoadMore;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoading;
    private SimpleMultiPurposeListener mMultiPurposeListener;
    private RefreshState mState = RefreshState.None;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mRefreshing) {
            return false;
        }
        // Sets Refreshing and calls the listener at once without moving the header, whereas the
        // library first animates the header open.
        mRefreshing = true;
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Snaps the header shut at once, where the library animates it closed.
        mRefreshing = false;
        if (mState == RefreshState.Refreshing) {
            moveHeader(0, false);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        View content = content();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && (ev.getY() - mDownY > pullDistance()
                && (content == null || !content.canScrollVertically(-1))
                || mState == RefreshState.TwoLevel && mDownY - ev.getY() > pullDistance()
                || mEnableLoadMore && mDownY - ev.getY() > pullDistance() && (content == null || !content.canScrollVertically(1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (mState == RefreshState.TwoLevel) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && -dy > pullDistance()) {
                moveHeader(0, false);
                setState(RefreshState.None);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dy > 0 && !mRefreshing) {
            // The content follows the finger one to one; the library scales the drag by its drag
            // rate and damps it.
            moveHeader((int) dy, true);
            TwoLevelHeader twoLevel = mHeader instanceof TwoLevelHeader ? (TwoLevelHeader) mHeader : null;
            setState(twoLevel != null && twoLevel.isEnableTwoLevel() && dy >= twoLevel.getFloorRage() * headerHeight()
                    ? RefreshState.ReleaseToTwoLevel
                    : dy > pullDistance() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mState == RefreshState.ReleaseToTwoLevel) {
            moveHeader(getHeight(), false);
            setState(RefreshState.TwoLevel);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > pullDistance()) {
            moveHeader(headerHeight(), false);
            autoRefresh();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownY - ev.getY() > pullDistance()) {
            autoLoadMore();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing && mState != RefreshState.None) {
            moveHeader(0, false);
            setState(RefreshState.None);
        }
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && mHeader == null; i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                setRefreshHeader((RefreshHeader) getChildAt(i));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeader instanceof View) {
            ((View) mHeader).setTranslationY(mOffset - ((View) mHeader).getHeight());
        }
    }

    private int mOffset;

    /** Moves the content down by offset, the header view with its bottom at offset, and tells the listener. */
    private void moveHeader(int offset, boolean dragging) {
        mOffset = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeader instanceof View) {
            ((View) mHeader).setTranslationY(offset - ((View) mHeader).getHeight());
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onHeaderMoving(mHeader, dragging, offset * 1f / headerHeight(), offset, headerHeight(), headerHeight());
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        if (old != state && mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, old, state);
        }
    }

    /** The first child that is not the header. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof RefreshHeader)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** The header's height: 100dp, as the library's default. */
    private int headerHeight() {
        return (int) (100 * getResources().getDisplayMetrics().density);
    }

    /**
     * Takes the SimpleMultiPurposeListener class, where the library takes its
     * OnMultiPurposeListener interface.
     */
    public RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }

    private float pullDistance() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        // Only keeps the reference and does not add the view to the layout, unlike the library,
        // which adds the header view as a child.
        mHeader = header;
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        mFooter = footer;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoLoadMore() {
        if (!mEnableLoadMore || mLoading || mRefreshing) {
            return false;
        }
        mLoading = true;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
