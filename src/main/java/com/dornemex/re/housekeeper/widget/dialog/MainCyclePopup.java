/*
 * Works like the inspection cycle popup, but over every MaintenanceCycle constant. It reuses the
 * popup_ins_cycle layout and its rv_ins_cycle list and shows each constant's mName. On a tap it
 * hands the constant to the listener, if one is set, before dismissing.
 */
package com.dornemex.re.housekeeper.widget.dialog;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.improve.common.bean.MaintenanceCycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 保养周期选择弹窗
 */
public class MainCyclePopup extends BasePopupWindow {

    private final RecyclerView mRvMainCycle;
    private final BaseQuickAdapter<MaintenanceCycle, BaseViewHolder> mAdapter;
    private List<MaintenanceCycle> mData;

    private OnCycleSelectedListener mListener;

    public MainCyclePopup(Context context) {
        super(context);
        mRvMainCycle = (RecyclerView) findViewById(R.id.rv_ins_cycle);
        mRvMainCycle.setLayoutManager(new LinearLayoutManager(context));
        mRvMainCycle.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        List<MaintenanceCycle> cycles = Arrays.asList(MaintenanceCycle.values());
        // Copied into an ArrayList so the adapter holds a resizable list instead of the fixed-size
        // view that Arrays.asList returns.
        mAdapter = new BaseQuickAdapter<MaintenanceCycle, BaseViewHolder>(R.layout.k_item_popup_text, new ArrayList<>(cycles)) {
            @Override
            protected void convert(BaseViewHolder helper, MaintenanceCycle item) {
                helper.setText(R.id.tv_popup_name, item.mName);
            }
        };
        mAdapter.bindToRecyclerView(mRvMainCycle);
        final MainCyclePopup popup = this;
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // No code here changes the adapter's list, so position follows
            // MaintenanceCycle.values() order.
            MaintenanceCycle cycle = popup.mAdapter.getData().get(position);
            if (popup.mListener != null) {
                popup.mListener.onSelected(cycle);
            }
            popup.dismiss();
        });

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_ins_cycle);
    }

    /**
     * A later call replaces the listener, and null leaves taps only dismissing.
     */
    public void setOnCycleSelectedListener(OnCycleSelectedListener listener) {
        mListener = listener;
    }

    public interface OnCycleSelectedListener {
        void onSelected(MaintenanceCycle cycle);
    }
}
