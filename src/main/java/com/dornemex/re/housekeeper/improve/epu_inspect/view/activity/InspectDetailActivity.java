/*
 * Shows one piece of inspection equipment: a header with its details, and a three-tab pager of
 * per-equipment fragments. The equipment arrives either as a serialized entity extra or as an ID
 * string. initBundleData reads these from the intent, and initListener builds the fragments from
 * the resulting ID, so it needs initBundleData to have run first. initData falls back to a local
 * DAO lookup by ID, then either shows an empty state or fills the header. The check-in button
 * opens EquCheckInActivity, and any activity result switches the pager to its third page.
 */
package com.dornemex.re.housekeeper.improve.epu_inspect.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.dornemex.lib.gui.BaseActivity;
import com.dornemex.lib.listener.EmptyCallback;
import com.dornemex.lib.view.tablayout.SlidingTabLayout;
import com.dornemex.lib.vp.IPresenter;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.db.InspectEquipmentDao;
import com.dornemex.re.housekeeper.improve.epu_inspect.view.fragment.EquInspectFragment;
import com.dornemex.re.housekeeper.improve.epu_inspect.view.fragment.EquInspectionFragment;
import com.dornemex.re.housekeeper.improve.epu_inspect.view.fragment.EquMainFragment;
import com.dornemex.re.housekeeper.model.InspectEquipmentEntity;

import java.util.ArrayList;

/**
 * 设备详情界面
 */
public class InspectDetailActivity extends BaseActivity {
    /**
     * Filled by the matching binding class; these fields are null again after that binding is
     * unbound.
     */
    @BindView(R.id.container)
    View container;
    @BindView(R.id.tv_device_name)
    TextView mTvDeviceName;
    @BindView(R.id.tv_device_level)
    TextView mTvDeviceLevel;
    @BindView(R.id.tv_device_location)
    TextView mTvDeviceLocation;
    @BindView(R.id.tv_produce_date)
    TextView mTvProduceDate;
    @BindView(R.id.tv_install_date)
    TextView mTvInstallDate;
    @BindView(R.id.tv_vendor)
    TextView mTvVendor;
    @BindView(R.id.vp_inspect_detail)
    ViewPager mVpInspectDetail;
    @BindView(R.id.tabLayout)
    SlidingTabLayout mTabLayout;
    /**
     * Its length sets the pager's page count, and the order must match the fragments added in
     * initListener.
     */
    private String[] titles = {"巡检", "维保", "巡查"};
    private ArrayList<Fragment> mFragments;
    /**
     * Non-null when passed in the intent or found by the DAO lookup in initData; it stays null
     * when both fail.
     */
    private InspectEquipmentEntity mDeviceEntity;
    private String mEquName;
    private String mEquID;

    /**
     * Puts only the ID, which initBundleData reads because no entity extra is present.
     */
    public static void show(Context context, String equID) {
        Intent intent = new Intent(context, InspectDetailActivity.class);
        intent.putExtra("equID", equID);
        context.startActivity(intent);
    }

    /**
     * The entity is read back with getSerializableExtra, so it has to travel as a Serializable
     * extra.
     */
    public static void show(Context context, InspectEquipmentEntity deviceEntity) {
        Intent intent = new Intent(context, InspectDetailActivity.class);
        intent.putExtra("device_entity", deviceEntity);
        context.startActivity(intent);
    }

    @Override
    public View getContainerView() {
        return container;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_inspect_detail;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initBundleData() {
        // The entity extra takes priority; the name and ID extras are read only when it is absent.
        if (getIntent() != null) {
            mDeviceEntity = (InspectEquipmentEntity) getIntent().getSerializableExtra("device_entity");
            if (mDeviceEntity == null) {
                mEquName = getIntent().getStringExtra("equName");
                mEquID = getIntent().getStringExtra("equID");
            }
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColorNoTranslucent(this, Color.WHITE);
    }

    @Override
    protected void initListener() {
        mFragments = new ArrayList<>();
        String equID;
        // The ID is null if neither extra was supplied, and that null is then passed to every
        // fragment.
        if (mDeviceEntity != null) {
            equID = mDeviceEntity.equID;
        } else {
            equID = mEquID;
        }
        mFragments.add(EquInspectionFragment.newInstance(equID));
        mFragments.add(EquMainFragment.newInstance(equID));
        mFragments.add(EquInspectFragment.newInstance(equID));
        // Returns the pre-built fragment instances by position; getCount uses titles.length, so
        // with 3 titles and 3 fragments, positions 0 to 2 are valid, and any size mismatch would
        // make getItem throw.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        mVpInspectDetail.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mVpInspectDetail);
    }

    @Override
    protected void initData() {
        // Looks up the DAO only when the entity was not passed but an ID was, e.g. when opened via
        // show(context, equID).
        if (mDeviceEntity == null && mEquID != null) {
            mDeviceEntity = new InspectEquipmentDao().queryByID(mEquID);
        }
       // Reached when there were no usable extras or the ID is not in the local data; the header
       // stays unfilled and the empty callback replaces the content.
       if (mDeviceEntity == null) {
            showMessage("查询设备信息失败,请重新下载设备数据!");
            mLoadService.showCallback(EmptyCallback.class);
            return;
        }
        mLoadService.showSuccess();
        setTitle(mDeviceEntity.equName);
        initEquInfo();
    }

    /**
     * Each optional detail is hidden when it is empty, instead of showing a label with a blank
     * value.
     */
    private void initEquInfo() {
        mTvDeviceName.setText(String.format("设备名称:%s", mDeviceEntity.equName));
        if (!TextUtils.isEmpty(mDeviceEntity.installAddress)) {
            mTvDeviceLocation.setText(String.format("安装位置:%s", mDeviceEntity.installAddress));
        } else {
            mTvDeviceLocation.setVisibility(View.GONE);
        }
        // The level value maps important to red, key to orange and ordinary to blue; any other
        // non-empty value hides the badge, just as an empty value does.
        if (!TextUtils.isEmpty(mDeviceEntity.level)) {
            mTvDeviceLevel.setVisibility(View.VISIBLE);
            if ("important".equals(mDeviceEntity.level)) {
                mTvDeviceLevel.setBackgroundResource(R.drawable.level_red_bg);
                mTvDeviceLevel.setText("重要设备");
                mTvDeviceLevel.setTextColor(getResources().getColor(R.color.level_red));
            } else if ("key".equals(mDeviceEntity.level)) {
                mTvDeviceLevel.setText("关键设备");
                mTvDeviceLevel.setBackgroundResource(R.drawable.level_orange_bg);
                mTvDeviceLevel.setTextColor(getResources().getColor(R.color.level_orange));
            } else if ("ordinary".equals(mDeviceEntity.level)) {
                mTvDeviceLevel.setText("普通设备");
                mTvDeviceLevel.setBackgroundResource(R.drawable.level_blue_bg);
                mTvDeviceLevel.setTextColor(getResources().getColor(R.color.level_blue));
            } else {
                mTvDeviceLevel.setVisibility(View.GONE);
            }
        }else {
            mTvDeviceLevel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mDeviceEntity.factoryTime)) {
            mTvProduceDate.setText(String.format("出厂日期:%s", mDeviceEntity.factoryTime));
        }else {
            mTvProduceDate.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mDeviceEntity.installDate)) {
            mTvInstallDate.setText(String.format("安装日期:%s", mDeviceEntity.installDate));
        }else {
            mTvInstallDate.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mDeviceEntity.customer)) {
            mTvVendor.setText(String.format("供应商:%s", mDeviceEntity.customer));
        }else {
            mTvVendor.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_check_in)
    public void onViewClicked() {
        checkIn();
    }

    /**
     * Does nothing when the entity never loaded, such as after the empty state was shown.
     */
    private void checkIn() {
        if (mDeviceEntity != null) {
            EquCheckInActivity.show(this, mDeviceEntity);
        }
    }

    /**
     * Skipping super means the base class saves no view or fragment state for this activity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores requestCode, resultCode and data; every returning result selects index 2, the
        // "巡查" tab.
        mVpInspectDetail.setCurrentItem(2);
    }
}
