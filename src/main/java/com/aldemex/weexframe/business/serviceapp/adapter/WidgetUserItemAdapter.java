/*
 * Adapter for the home grid of the user's services, plus one fixed "更多" (more) tile that always
 * follows the last entry. getItemCount adds one to the list size, and isLast uses that count so
 * binding draws the extra tile from a drawable instead of a list entry. Taps on enabled services
 * go to the listener with the position and entry, while disabled services show their status
 * message as a toast instead. The more tile calls the listener with -1 and null.
 */
package com.aldemex.weexframe.business.serviceapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceapp.listener.OnThirdServiceItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class WidgetUserItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ThirdServiceInfo> dataList = new ArrayList<>();
    private Context mContext;
    private OnThirdServiceItemClickListener mListener;

    public WidgetUserItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnWidgetItemClickListener(OnThirdServiceItemClickListener listener) {
        this.mListener = listener;
    }

    public void setDataList(List<ThirdServiceInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<ThirdServiceInfo> getDataList() {
        return dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_item_home_user, null);
        return new ItemViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int curPosition) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        if (isLast(curPosition)) {
            // The more tile is never dimmed; it resets alpha and color because a recycled holder
            // may last have shown a disabled service.
            viewHolder.setAppName("更多");
            viewHolder.setAppIcon(R.drawable.widget_ic_more);

            viewHolder.appIconView.setImageAlpha(255);
            viewHolder.appNameView.setTextColor(mContext.getResources().getColor(R.color.color_title));
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!FastClickUtil.isFastClick()) {
                            // -1 and null tell the listener the more tile was tapped;
                            // FastClickUtil.isFastClick filters rapid repeat taps, and only on
                            // this tile.
                            mListener.onItemClick(-1, null);
                        }
                    }
                });
            }
            return;
        }
        // Reached only for positions below the list size, so this get is in range.
        ThirdServiceInfo model = dataList.get(curPosition);
        if (model.isServiceEnable()) {
            viewHolder.appIconView.setImageAlpha(255);
            viewHolder.appNameView.setTextColor(mContext.getResources().getColor(R.color.color_title));
        } else {
            viewHolder.appIconView.setImageAlpha(76);
            viewHolder.appNameView.setTextColor(mContext.getResources().getColor(R.color.app_text_color_level3));
        }
        viewHolder.setAppName(model.getName());
        viewHolder.setAppIcon(model.getIconLoc());
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enabled state is read at tap time from the entry captured at bind.
                    if(model.isServiceEnable()){
                        mListener.onItemClick(curPosition, model);
                    }else {
                        // A disabled entry with a null or empty status message does nothing when
                        // tapped.
                        if(!TextUtils.isEmpty(model.getStatusMsg())) {
                            Toast.makeText(mContext, model.getStatusMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list still gives one row, the more tile. Example: 4 services give 5 rows, with
        // positions 0–3 for services and 4 for the more tile.
        return dataList != null ? dataList.size() + 1 : 1;
    }

    /**
     * True only for the final position, which is always the appended more tile.
     */
    private boolean isLast(int position) {
        return position == getItemCount() - 1;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView appNameView;
        public ImageView appIconView;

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
        void setAppIcon(Object content) {
            // Same icon options as the recommend adapter; the Object parameter accepts both a
            // drawable id and a location string.
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .skipMemoryCache(false);

            Glide.with(mContext)
                    .load(content)
                    .apply(options)
                    .into(appIconView);
        }
    }
}
