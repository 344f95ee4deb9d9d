/*
 * Hosts two swipeable task pages under a tab bar, with a batch-operation button that acts on the
 * page currently shown. Each page fragment gets the code, image path and address from the
 * launching intent. initView builds the fragment list, and initListener, which wraps that list in
 * the pager adapter, depends on it being filled already. The button's visibility is recomputed
 * from a login setting each time a page is selected. A tap on the button is forwarded to the
 * visible fragment only when that fragment implements BatchListener.
 */
package com.dornemex.re.housekeeper.improve.offline_task.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jaeger.library.StatusBarUtil;
import com.dornemex.lib.gui.BaseActivity;
import com.dornemex.lib.gui.BaseFragment;
import com.dornemex.lib.view.tablayout.SlidingTabLayout;
import com.dornemex.lib.vp.IPresenter;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.improve.common.listener.SimpleVPPageChangeListener;
import com.dornemex.re.housekeeper.improve.offline_task.listener.BatchListener;
import com.dornemex.re.housekeeper.improve.offline_task.view.fragment.InsGroupFragment;
import com.dornemex.re.housekeeper.improve.offline_task.view.fragment.MainGroupFragment;
import com.dornemex.re.housekeeper.utils.LogUtils;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;

import java.util.ArrayList;

public class ScanGroupActivity extends BaseActivity {
    @BindView(R.id.tl_group)
    SlidingTabLayout mTlGroup;
    @BindView(R.id.vp_group)
    ViewPager mVpGroup;
    @BindView(R.id.tv_batch_operation)
    TextView mTvBatchOp;
    /**
     * Page order here sets the order of the titles and of the position checks in the page
     * listener: index 0 is InsGroupFragment and index 1 is MainGroupFragment.
     */
    ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mGroupAdapter;
    /**
     * Shown by getPageTitle and matched to mFragments by index, so both must hold the same number
     * of entries.
     */
    String[] titles = {"设备巡检", "设备维保"};
    private String mCode;
    private String mImgPath;
    private String mAddress;

    /**
     * Starts the screen with no extras, so a launch through here leaves mCode, mImgPath and
     * mAddress null and the fragments receive nulls.
     */
    public static void show(Context activity) {
        activity.startActivity(new Intent(activity, ScanGroupActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.k_activity_scan_group;
    }

    @Override
    protected void initBundleData() {
        // Any extra that is absent simply stays null; nothing is checked here.
        if (getIntent() != null) {
            mCode = getIntent().getStringExtra("code");
            mImgPath = getIntent().getStringExtra("imgPath");
            mAddress = getIntent().getStringExtra("address");
        }
    }

    @Override
    protected void initView() {
        setTitle("今日任务");
        StatusBarUtil.setTransparent(this);
        mFragments.add(InsGroupFragment.newInstance(mCode, mImgPath, mAddress));
        mFragments.add(MainGroupFragment.newInstance(mCode, mImgPath, mAddress));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initListener() {
        mGroupAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances already built in mFragments rather than creating new ones.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        mVpGroup.addOnPageChangeListener(new SimpleVPPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 leave the button as it was.
                if (position == 0) {
                    handleInsBatch();
                } else if (position == 1) {
                    handleMainBatch();
                }
            }
        });
        mVpGroup.setAdapter(mGroupAdapter);
        mTlGroup.setViewPager(mVpGroup);
        // onPageSelected is not called for the page shown at start, so the button's visibility is
        // set once here for the first page.
        handleInsBatch();
        mTvBatchOp.setOnClickListener(v -> {
            int currentItem = mVpGroup.getCurrentItem();
            // Guards against a pager position past the end of the list, for example 2 with two
            // fragments, by logging and returning instead of throwing IndexOutOfBoundsException.
            if (currentItem > mFragments.size() - 1) {
                LogUtils.e("批量操作越界");
                return;
            }
            BaseFragment baseFragment = mFragments.get(currentItem);
            // A page that does not implement BatchListener ignores the tap.
            if (baseFragment instanceof BatchListener) {
                ((BatchListener) baseFragment).switchBatchStatus();
            }
        });
    }

    /**
     * Shows the batch button only when the stored login setting allows batch work; handleMainBatch
     * applies the same rule for the second page.
     */
    private void handleInsBatch() {
        if (LoginStoreUtil.getIsAllowBatch()) {
            mTvBatchOp.setVisibility(View.VISIBLE);
        } else {
            mTvBatchOp.setVisibility(View.GONE);
        }
    }

    private void handleMainBatch() {
        if (LoginStoreUtil.getIsAllowBatch()) {
            mTvBatchOp.setVisibility(View.VISIBLE);
        } else {
            mTvBatchOp.setVisibility(View.GONE);
        }
    }
}
