/*
 * Flattens a list of SearchGroupModel into one RecyclerView position space, in which each group
 * contributes getDisplayItemCount rows, laid out one group after another. getGroupPosition maps a
 * flat position back to a group and row. The row kind (title, more or data) chooses the layout.
 * Title rows are not clickable, while other rows report their current position and item to the
 * listener.
 */
package com.aldemex.weexframe.business.search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.search.adapter.holder.SearchAdapterViewHolder;
import com.aldemex.weexframe.business.search.model.use.SearchGroupModel;
import com.aldemex.weexframe.business.search.model.use.SearchItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表：按分组依次显示每组的标题行、数据行和“显示全部”行
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchAdapterViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_DATA = 1;
    private static final int TYPE_MORE = 2;

    private final Context mContext;
    /**
     * An internal copy: the caller's list is only read in setData, so later changes to it are not
     * shown until setData runs again.
     */
    private final List<SearchGroupModel> data = new ArrayList<>();
    private OnSearchResultClickListener mListener;

    public SearchResultAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SearchGroupModel> groups) {
        data.clear();
        if (groups != null) {
            data.addAll(groups);
        }
        // A full refresh, since group sizes and boundaries can all change.
        notifyDataSetChanged();
    }

    /**
     * 分组列表
     */
    public List<SearchGroupModel> getData() {
        // Returns the internal list itself; changes made through it need a notify call to appear.
        return data;
    }

    public void setOnSearchResultClickListener(OnSearchResultClickListener listener) {
        mListener = listener;
    }

    /**
     * 列表位置所在的分组和组内行号 {group, row}
     */
    public int[] getGroupPosition(int position) {
        // Example: groups showing 3 and 4 rows; position 5 passes group 0 (start becomes 3) and
        // gives {1, 2}; position 7 or more gives {-1, -1}.
        int start = 0;
        for (int i = 0; i < data.size(); i++) {
            int count = data.get(i).getDisplayItemCount();
            if (position < start + count) {
                return new int[]{i, position - start};
            }
            start += count;
        }
        return new int[]{-1, -1};
    }

    public SearchItemModel getItem(int position) {
        int[] groupPosition = getGroupPosition(position);
        return data.get(groupPosition[0]).getDisplayItem(groupPosition[1]);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Recomputed on every call by summing each group's displayed row count.
        for (SearchGroupModel group : data) {
            count += group.getDisplayItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        SearchItemModel item = getItem(position);
        // Title is checked before more, so an item flagged as both is laid out as a title.
        return item.isTitle() ? TYPE_TITLE : item.isMore() ? TYPE_MORE : TYPE_DATA;
    }

    @NonNull
    @Override
    public SearchAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TITLE ? R.layout.item_search_title
                : viewType == TYPE_MORE ? R.layout.item_search_more : R.layout.item_search_result;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new SearchAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchAdapterViewHolder holder, int position) {
        SearchItemModel item = getItem(position);
        holder.bind(item);
        if (item.isTitle()) {
            // Holders are reused, so a title row must drop any listener and clickability left from
            // an earlier data row.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because rows may move after binding; NO_POSITION
            // during layout changes is ignored.
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onSearchItemClick(pos, getItem(pos));
            }
        });
    }

    public interface OnSearchResultClickListener {
        void onSearchItemClick(int position, SearchItemModel model);
    }
}
