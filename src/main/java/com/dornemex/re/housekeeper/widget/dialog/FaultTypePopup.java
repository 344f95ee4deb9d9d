/*
 * Shows fault types as a vertical list with dividers. The list starts empty and setData fills it.
 * Tapping a row hands that entity to the listener, if one is set, and dismisses the popup. The
 * constructor looks up the list right after super returns, so it relies on the layout from
 * onCreateContentView being in place by then.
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
import com.dornemex.re.housekeeper.model.InspectionEquipmentTypeListEntity;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 故障类型选择弹窗
 */

public class FaultTypePopup extends BasePopupWindow {

    private final RecyclerView mRvFaultType;
    private final BaseQuickAdapter<InspectionEquipmentTypeListEntity.EquHitchTypeEntity, BaseViewHolder> mAdapter;

    private List<InspectionEquipmentTypeListEntity.EquHitchTypeEntity> mData;

    private OnFaultTypeSelectedListener mListener;

    public FaultTypePopup(Context context) {
        super(context);
        mRvFaultType = (RecyclerView) findViewById(R.id.rv_fault_type);
        mRvFaultType.setLayoutManager(new LinearLayoutManager(context));
        mRvFaultType.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Each row shows only the entity's name field.
        mAdapter = new BaseQuickAdapter<InspectionEquipmentTypeListEntity.EquHitchTypeEntity, BaseViewHolder>(R.layout.k_item_fault_type) {
            @Override
            protected void convert(BaseViewHolder helper, InspectionEquipmentTypeListEntity.EquHitchTypeEntity item) {
                helper.setText(R.id.tv_fault_name, item.name);
            }
        };
        mAdapter.bindToRecyclerView(mRvFaultType);
        final FaultTypePopup popup = this;
        // Reads the entity from the adapter's current data at the tapped position, so it follows
        // the latest list passed to setData.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            InspectionEquipmentTypeListEntity.EquHitchTypeEntity obj = popup.mAdapter.getData().get(position);
            if (popup.mListener != null) {
                popup.mListener.onSelected(obj);
            }
            popup.dismiss();
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_fault_type);
    }

    public void setOnFaultTypeSelectedListener(OnFaultTypeSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the whole list: the reference is kept in mData and handed to the adapter as its new
     * data.
     */
    public void setData(List<InspectionEquipmentTypeListEntity.EquHitchTypeEntity> data) {
        this.mData = data;
        if (mAdapter != null) {
            mAdapter.setNewData(data);
        }
    }

    public interface OnFaultTypeSelectedListener {
        void onSelected(InspectionEquipmentTypeListEntity.EquHitchTypeEntity entity);
    }
}
