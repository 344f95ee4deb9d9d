/*
 * Bottom sheet built in code for a service with children: a centred title showing the parent's
 * name, above a four-column grid of its child services. Tapping a child closes the sheet and
 * starts LoadingServiceActivity with that child's appkey, name and icon, and an empty parameter
 * string.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.weexframe.business.serviceapp.adapter.RecommendWidgetItemAdapter;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceapp.listener.OnThirdServiceItemClickListener;

/**
 * 含子服务的服务：底部弹框列出子服务，点击打开该子服务
 */
public class ChildServiceDialog extends BottomSheetDialog {

    public ChildServiceDialog(final Context context, ThirdServiceInfo serviceInfo) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp padding converted to pixels, e.g. 48px at density 3.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setText(serviceInfo.getName());
        root.addView(titleTv);
        RecyclerView childRcv = new RecyclerView(context);
        childRcv.setLayoutManager(new GridLayoutManager(context, 4));
        RecommendWidgetItemAdapter adapter = new RecommendWidgetItemAdapter(context);
        adapter.setOnWidgetItemClickListener(new OnThirdServiceItemClickListener() {
            @Override
            public void onItemClick(int position, ThirdServiceInfo child) {
                // A null item is ignored, and the sheet stays open.
                if (child == null) {
                    return;
                }
                dismiss();
                // Uses the context passed to the constructor, captured as final for this listener.
                LoadingServiceActivity.newInstance(context, child.getAppkey(), child.getName(), child.getIconLoc(), "");
            }
        });
        childRcv.setAdapter(adapter);
        // Rows come from the parent's child list. serviceInfo must not be null, since getName is
        // already called on it above.
        adapter.setDataList(serviceInfo.getChildrenServiceList());
        root.addView(childRcv);
        setContentView(root);
    }
}
