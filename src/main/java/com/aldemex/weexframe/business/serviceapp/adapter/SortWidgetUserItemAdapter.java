/*
 * Adapter for reordering a user's services by drag. It implements ItemTouchHelperAdapter, so a
 * touch helper drives onItemMove, onItemSelect and onItemClear. With edit mode on, each move
 * shifts the entry through dataList by adjacent swaps and tells both RecyclerView and the
 * OnSortItemListener; with edit mode off, moves are ignored. Binding shows the name, the icon,
 * dimming for disabled services and a delete badge whose visibility follows the edit flag.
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
import com.aldemex.mcc.widget.util.ItemTouchHelperAdapter;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;

import java.util.Collections;
import java.util.List;

public class SortWidgetUserItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * No default value: getItemCount returns 0 while this is null, and setDataList must run before
     * moves are handled because onItemMove reads its size.
     */
    private List<ThirdServiceInfo> dataList;
    private Context context;
    private boolean isCanEdit = false;
    private OnSortItemListener listener;

    public SortWidgetUserItemAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<ThirdServiceInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<ThirdServiceInfo> getDataList() {
        return dataList;
    }
    /**
     * Does not notify; delete badges change only when rows are rebound.
     */
    public void canEdit(boolean canEdit){
        isCanEdit = canEdit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.widget_item_sort_user, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int curPosition) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ThirdServiceInfo model = dataList.get(curPosition);
        viewHolder.setAppName(model.getName());
        viewHolder.setAppIcon(model.getIconLoc());
        if (model.isServiceEnable()) {
            viewHolder.iconIv.setImageAlpha(255);
            viewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.color_title));
        } else {
            viewHolder.iconIv.setImageAlpha(76);
            viewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.app_text_color_level3));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at click time, so the position reflects any drag
                    // reorders made since the bind.
                    listener.onItemClick(model, holder.getAdapterPosition());
                }
            }
        });
        if (isCanEdit) {
            viewHolder.deleteIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteIv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder curHolder, int fromPosition, int toPosition) {
        // Returns true in every case, even when edit mode is off or an index is out of range and
        // nothing moves.
        if (!isCanEdit || fromPosition >= dataList.size() || toPosition >= dataList.size()) {
            return true;
        }
        // The listener hears about every single step of a drag, not only the final drop.
        moveAction(fromPosition, toPosition);
        if (listener != null) {
            listener.onMoveAction();
        }

        return true;
    }

    @Override
    public boolean onSourceItemMove(RecyclerView.ViewHolder curHolder) {
        return true;
    }

    /**
     * Moves one entry by adjacent swaps so everything in between shifts by one. Example: moving 1
     * to 3 in [A,B,C,D] swaps 1–2 then 2–3, giving [A,C,D,B], which matches the single
     * notifyItemMoved that follows.
     */
    private void moveAction(int fromPos, int toPos) {
        if (fromPos < toPos) {
            for (int j = fromPos; j < toPos; j++) {
                Collections.swap(dataList, j, j + 1);
            }
        } else {
            for (int j = fromPos; j > toPos; j--) {
                Collections.swap(dataList, j, j - 1);
            }
        }
        notifyItemMoved(fromPos, toPos);
    }


    @Override
    public void onItemSelect(RecyclerView.ViewHolder curHolder) {
        // Shrinks the picked-up row to 80% as drag feedback; onItemClear restores full scale.
        curHolder.itemView.setScaleX(0.8f);
        curHolder.itemView.setScaleY(0.8f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder curHolder) {
        curHolder.itemView.setScaleX(1f);
        curHolder.itemView.setScaleY(1f);
    }

    /**
     * Swipe dismissal does nothing, so this adapter never removes entries.
     */
    @Override
    public void onItemDismiss(RecyclerView.ViewHolder curHolder) {

    }

    /**
     * deleteIv is the badge that only edit mode shows; it is private, while the title and icon
     * views are read directly during binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public ImageView iconIv;
        private ImageView deleteIv;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.market_item_text);
            iconIv = itemView.findViewById(R.id.market_item_image);
            iconIv = itemView.findViewById(R.id.market_item_image);
            deleteIv = itemView.findViewById(R.id.market_item_app_point);
        }

        void setAppName(String name) {
            titleTv.setText(name);
        }


        /**
         * Takes Object so Glide can load any source it accepts; binding passes the icon location.
         */
        void setAppIcon(Object content) {
            RequestOptions options = new RequestOptions()
                    .placeholder(0)
                    .error(0)
                    .centerCrop()
                    .priority(Priority.HIGH);

            Glide.with(context)
                    .load(content)
                    .apply(options)
                    .into(iconIv);
        }
    }

    /**
     * Callbacks for each reorder step and for taps; taps carry the adapter position at click time.
     */
    public interface OnSortItemListener {
        void onMoveAction();

        void onItemClick(ThirdServiceInfo model, int position);
    }

    public void setOnItemSortListener(OnSortItemListener onItemSortListener) {
        this.listener = onItemSortListener;
    }
}
