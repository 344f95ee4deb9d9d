/*
 * Abstract list of one kind of equipment record. A subclass's newInstance passes the equipment ID
 * through withEquID into the arguments, initBundleData reads it back, and recordType picks the
 * kind. Each onResume requests getEquRecords for that ID and type. The reply switches the load
 * state to the list, the empty view or the error view. initData is empty, so loading happens only
 * on resume and therefore again on every return to the page.
 */
package com.dornemex.re.housekeeper.improve.epu_inspect.view.fragment;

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
import com.dornemex.re.housekeeper.improve.common.bean.EquRecord;
import com.dornemex.re.housekeeper.improve.common.retrofit.BaseObserver;
import com.dornemex.re.housekeeper.improve.common.retrofit.RetrofitManager;
import com.dornemex.re.housekeeper.improve.utils.ListUtils;
import com.dornemex.re.housekeeper.improve.utils.RxUtils;

import java.util.List;

/**
 * 设备的一类记录列表（巡检 1、维保 2、巡查 3），每次回到页面时刷新
 */
public abstract class EquRecordFragment extends BaseFragment {
    private RecyclerView mRvRecord;
    private BaseQuickAdapter<EquRecord, BaseViewHolder> mAdapter;
    private String mEquID;

    /**
     * Generic so each subclass's newInstance returns its own type; any arguments already set are
     * replaced.
     */
    protected static <F extends EquRecordFragment> F withEquID(F fragment, String equID) {
        Bundle args = new Bundle();
        args.putString("equID", equID);
        fragment.setArguments(args);
        return fragment;
    }

    /** 记录类型：1 巡检，2 维保，3 巡查 */
    protected abstract int recordType();

    @Override
    protected int getContentViewId() {
        return R.layout.k_fragment_equ_record;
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
        // With no arguments mEquID stays null, and Retrofit then leaves equID out of the query.
        mEquID = getArguments() == null ? null : getArguments().getString("equID");
    }

    @Override
    protected void initView() {
        // The layout's root view must be the RecyclerView itself, or this cast throws.
        mRvRecord = (RecyclerView) mRootView;
        mRvRecord.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<EquRecord, BaseViewHolder>(R.layout.k_item_equ_record) {
            @Override
            protected void convert(BaseViewHolder helper, EquRecord item) {
                helper.setText(R.id.tv_record_time, item.time);
                helper.setText(R.id.tv_record_content, item.content);
                helper.setText(R.id.tv_record_handler, item.handlerName);
            }
        };
        // bindToRecyclerView also sets this adapter on the list.
        mAdapter.bindToRecyclerView(mRvRecord);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another page reloads the records.
        RetrofitManager.getService().getEquRecords(mEquID, recordType())
                .compose(SwitchSchedulers.applySchedulers())
                .compose(RxUtils.bindUntilDestroy(this))
                .subscribe(new BaseObserver<List<EquRecord>>() {
                    @Override
                    protected void onSuccess(List<EquRecord> records) {
                        // An empty result shows EmptyCallback in place of the list; the adapter
                        // keeps whatever data it held before.
                        if (ListUtils.isEmpty(records)) {
                            mLoadService.showCallback(EmptyCallback.class);
                        } else {
                            mAdapter.setNewData(records);
                            mLoadService.showSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        // Any failure, whether a server code or a network error, shows the error
                        // view.
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                });
    }
}
