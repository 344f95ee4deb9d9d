/*
 * Shows every InspectionCycle constant as a list, in declaration order, inside the popup_ins_cycle
 * layout. Tapping a row hands that constant to the listener, if one is set, and then dismisses.
 * The list is fixed at construction.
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
import com.dornemex.re.housekeeper.improve.common.bean.InspectionCycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 巡检周期选择弹窗
 */
public class InsCyclePopup extends BasePopupWindow {

    private final RecyclerView mRvInsCycle;
    private final BaseQuickAdapter<InspectionCycle, BaseViewHolder> mAdapter;


    private List<InspectionCycle> mData;

    private OnCycleSelectedListener mListener;

    public InsCyclePopup(Context context) {
        super(context);
        mRvInsCycle = (RecyclerView) findViewById(R.id.rv_ins_cycle);
        mRvInsCycle.setLayoutManager(new LinearLayoutManager(context));
        mRvInsCycle.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        List<InspectionCycle> cycles = Arrays.asList(InspectionCycle.values());
        // Arrays.asList returns a fixed-size view, so the constants are copied into an ArrayList
        // and the adapter gets a resizable list of its own.
        mAdapter = new BaseQuickAdapter<InspectionCycle, BaseViewHolder>(R.layout.k_item_popup_text, new ArrayList<>(cycles)) {
            @Override
            protected void convert(BaseViewHolder helper, InspectionCycle item) {
                helper.setText(R.id.tv_popup_name, item.mName);
            }
        };
        mAdapter.bindToRecyclerView(mRvInsCycle);
        final InsCyclePopup popup = this;
        // position indexes the adapter's list, which keeps the order of InspectionCycle.values().
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            InspectionCycle cycle = popup.mAdapter.getData().get(position);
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
     * Sets the OnCycleSelectedListener. A later call replaces the earlier listener, and null
     * leaves taps only dismissing.
     */
    public void setOnFaultTypeSelectedListener(OnCycleSelectedListener listener) {
        mListener = listener;
    }


    public interface OnCycleSelectedListener {
        void onSelected(InspectionCycle entity);
    }
}
