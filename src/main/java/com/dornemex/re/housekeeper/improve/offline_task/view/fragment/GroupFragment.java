/*
 * Base list page for one task type: initData downloads the task groups for the code argument,
 * flattens them into one row per equipment tagged with its group name, saves the rows with
 * InspectEquipmentDao and shows them. Subclasses supply only taskType. Batch mode, toggled through
 * BatchListener, shows a checkbox per row and keeps the checked equipment ids in mChecked; outside
 * batch mode a row click opens the equipment detail.
 */
package com.dornemex.re.housekeeper.improve.offline_task.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.lib.gui.BaseFragment;
import com.dornemex.lib.httplib.rxUtils.SwitchSchedulers;
import com.dornemex.lib.listener.EmptyCallback;
import com.dornemex.lib.listener.ErrorCallback;
import com.dornemex.lib.vp.IPresenter;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.db.InspectEquipmentDao;
import com.dornemex.re.housekeeper.improve.common.bean.TaskGroup;
import com.dornemex.re.housekeeper.improve.common.retrofit.BaseObserver;
import com.dornemex.re.housekeeper.improve.common.retrofit.RetrofitManager;
import com.dornemex.re.housekeeper.improve.epu_inspect.view.activity.InspectDetailActivity;
import com.dornemex.re.housekeeper.improve.offline_task.listener.BatchListener;
import com.dornemex.re.housekeeper.improve.utils.RxUtils;
import com.dornemex.re.housekeeper.model.InspectEquipmentEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一类任务（巡检 1、维保 2）的分组设备：下载后存入本地库，点击设备看详情；批量状态下每行可勾选
 */
public abstract class GroupFragment extends BaseFragment implements BatchListener {
    private BaseQuickAdapter<InspectEquipmentEntity, BaseViewHolder> mAdapter;
    /**
     * Checked equipment ids; keeping them by id lets the state survive row recycling, and they are
     * cleared when batch mode ends.
     */
    private final Set<String> mChecked = new HashSet<>();
    /**
     * Read by convert on every bind, so a change takes effect only after the adapter is notified.
     */
    private boolean mBatch;
    private String mCode;

    /**
     * Puts the three values in the arguments bundle; initBundleData later reads "code" from it.
     */
    protected static <F extends GroupFragment> F withArgs(F fragment, String code, String imgPath, String address) {
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("imgPath", imgPath);
        args.putString("address", address);
        fragment.setArguments(args);
        return fragment;
    }

    /** 任务类型：1 巡检，2 维保 */
    protected abstract int taskType();

    @Override
    protected int getContentViewId() {
        return R.layout.k_fragment_group;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    public View getContainerView() {
        return mRootView;
    }

    @Override
    protected void initBundleData() {
        // Without arguments mCode stays null and is passed to getTaskGroups as is.
        mCode = getArguments() == null ? null : getArguments().getString("code");
    }

    @Override
    protected void initView() {
        // The layout's root is cast directly to RecyclerView, so k_fragment_group must have one at
        // its root.
        RecyclerView recyclerView = (RecyclerView) mRootView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<InspectEquipmentEntity, BaseViewHolder>(R.layout.k_item_group_equ) {
            @Override
            protected void convert(BaseViewHolder helper, InspectEquipmentEntity item) {
                helper.setText(R.id.tv_equ_name, item.equName);
                helper.setText(R.id.tv_group_name, item.groupName);
                // setGone shows the checkbox only in batch mode.
                helper.setGone(R.id.cb_batch, mBatch);
                // The old listener is removed first: a recycled holder still carries the previous
                // row's listener, and setChecked would otherwise add or remove that row's id.
                helper.setOnCheckedChangeListener(R.id.cb_batch, null);
                helper.setChecked(R.id.cb_batch, mChecked.contains(item.equID));
                // A fresh listener is bound to this row's id, e.g. ticking row A adds A's equID to
                // mChecked.
                helper.setOnCheckedChangeListener(R.id.cb_batch, (button, isChecked) -> {
                    if (isChecked) {
                        mChecked.add(item.equID);
                    } else {
                        mChecked.remove(item.equID);
                    }
                });
            }
        };
        mAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            InspectEquipmentEntity item = mAdapter.getData().get(position);
            if (mBatch) {
                // Toggle: remove returns false when the id was absent, and the id is then added;
                // notifyItemChanged rebinds the row so its checkbox shows the new state.
                if (!mChecked.remove(item.equID)) {
                    mChecked.add(item.equID);
                }
                mAdapter.notifyItemChanged(position);
            } else {
                InspectDetailActivity.show(getContext(), item.equID);
            }
        });
    }

    @Override
    protected void initData() {
        RetrofitManager.getService().getTaskGroups(taskType(), mCode)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(RxUtils.bindUntilDestroy(this))
                .subscribe(new BaseObserver<List<TaskGroup>>() {
                    @Override
                    protected void onSuccess(List<TaskGroup> groups) {
                        List<InspectEquipmentEntity> rows = new ArrayList<>();
                        // Null group lists and null equipment lists count as empty; e.g. groups
                        // with 2, null and 1 equipments give 3 rows.
                        for (TaskGroup group : groups == null ? new ArrayList<TaskGroup>() : groups) {
                            for (InspectEquipmentEntity equipment : group.equipments == null
                                    ? new ArrayList<InspectEquipmentEntity>() : group.equipments) {
                                equipment.groupName = group.name;
                                rows.add(equipment);
                            }
                        }
                        // With no rows the empty state is shown, and nothing is saved or set on
                        // the adapter.
                        if (rows.isEmpty()) {
                            mLoadService.showCallback(EmptyCallback.class);
                            return;
                        }
                        new InspectEquipmentDao().save(rows);
                        mAdapter.setNewData(rows);
                        mLoadService.showSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                });
    }

    /** 切换批量状态：显示或收起每行的勾选框 */
    @Override
    public void switchBatchStatus() {
        // Leaving batch mode drops all checks; notifyDataSetChanged rebinds every row so the
        // checkboxes hide or show at once.
        mBatch = !mBatch;
        if (!mBatch) {
            mChecked.clear();
        }
        mAdapter.notifyDataSetChanged();
    }
}
