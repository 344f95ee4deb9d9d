/*
 * Grid adapter that shows each ThirdServiceInfo as an icon above its name and reports taps to an
 * OnWidgetItemClickListener. Every cell is built in code in onCreateViewHolder, and
 * onBindViewHolder fills it by child index, so both must keep the same child order.
 */
package com.aldemex.weexframe.business.serviceprovider.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceapp.listener.OnWidgetItemClickListener;

import java.util.List;

/**
 * 服务号的相关服务宫格（每行 4 个）
 */
public class MoreServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Supplied by the caller; a null list shows no cells.
     */
    private final List<ThirdServiceInfo> dataList;
    private final OnWidgetItemClickListener listener;

    public MoreServiceAdapter(Context context, List<ThirdServiceInfo> dataList, OnWidgetItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A 40 dp icon, e.g. 80 px at density 2.0.
        int iconSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // A quarter of the wider of the parent's measured width and the screen width, e.g. a 1080
        // px screen gives 270 px per cell.
        int width = Math.max(parent.getMeasuredWidth(), context.getResources().getDisplayMetrics().widthPixels) / 4;
        item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Child 0 is the icon and child 1 the name; onBindViewHolder reads them by these indexes.
        item.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        item.addView(name);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured at bind time; the click passes this position together with the bound info.
        final int index = holder.getAdapterPosition();
        final ThirdServiceInfo info = dataList.get(position);
        LinearLayout item = (LinearLayout) holder.itemView;
        ((TextView) item.getChildAt(1)).setText(info.getName());
        ImageView icon = (ImageView) item.getChildAt(0);
        // Loads the icon URL into the cell's image view.
        Glide.with(context).load(info.getIconLoc()).into(icon);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(index, info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return dataList == null ? 0 : dataList.size();
    }
}
