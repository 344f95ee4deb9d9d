/*
 * Adapter that renders ThirdServiceInfo entries as uniform tiles showing a name and a Glide-loaded
 * icon, with an optional click callback. setDataList replaces the backing list and refreshes
 * either all rows or one index. onBindViewHolder reads the entry at the bound position and wires
 * the listener, which receives that position and the entry. Unlike the other tile adapters here,
 * it applies no dimming for disabled services.
 */
package com.aldemex.weexframe.business.serviceapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceapp.listener.OnThirdServiceItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendWidgetItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ThirdServiceInfo> dataList = new ArrayList<>();
    private Context mContext;
    private OnThirdServiceItemClickListener mListener;

    public RecommendWidgetItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnWidgetItemClickListener(OnThirdServiceItemClickListener listener) {
        this.mListener = listener;
    }

    public void setDataList(List<ThirdServiceInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Only the row at index is redrawn; the other rows show the new list's contents only when they
     * are next bound.
     */
    public void setDataList(List<ThirdServiceInfo> dataList, int index) {
        this.dataList = dataList;
        notifyItemChanged(index);
    }

    public List<ThirdServiceInfo> getDataList() {
        return dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type, so every row uses the recommend layout; the null parent means
        // the XML root layout params are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_item_recommend, null);
        return new ItemViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int curPosition) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        ThirdServiceInfo model = dataList.get(curPosition);

        viewHolder.setAppName(model.getName());
        viewHolder.setAppIcon(model.getIconLoc());

        // With no listener set, no click listener is attached, and a recycled row keeps whatever
        // listener it had before.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // curPosition is fixed at bind time, so it reflects the row's position as of
                    // the last bind, alongside the entry captured then.
                    mListener.onItemClick(curPosition, model);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameView;
        private ImageView appIconView;


        ItemViewHolder(View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.market_item_text);
            appIconView = itemView.findViewById(R.id.market_item_image);
        }

        void setAppName(String name) {
            appNameView.setText(name);
        }

        /**
         * 设置应用图标
         */
        void setAppIcon(String iconLoc) {
            // dontAnimate shows the icon without a crossfade, and skipMemoryCache(false) keeps
            // Glide's memory cache in use.
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .skipMemoryCache(false);

            Glide.with(mContext)
                    .load(iconLoc)
                    .apply(options)
                    .into(appIconView);
        }
    }
}
