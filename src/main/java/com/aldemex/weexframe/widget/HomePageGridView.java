/*
 * A horizontally paged icon grid whose pages scroll one at a time and each hold four columns by
 * pageSize/4 rows. The adapter pads the item count to whole pages. dataIndex maps each layout
 * position to a data index so that items read row by row within a page. Padding positions stay
 * invisible. setData and setPageSize both refresh the adapter, and clicks report the data index
 * together with the item.
 */
package com.aldemex.weexframe.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页“我的服务”宫格：每行 4 个，每页 pageSize 个（4 或 8），按页横向滑动；页内按行排列。
 * 没有名称的条目是“更多”入口
 */
public class HomePageGridView extends RecyclerView {
    private static final int COLUMNS = 4;
    /**
     * A private copy of the caller's list, so later changes to the caller's list do not reach the
     * adapter until setData is called again.
     */
    private final List<ThirdServiceInfo> data = new ArrayList<>();
    /**
     * Defaults to one row of four. setPageSize raises any value below COLUMNS to COLUMNS.
     */
    private int pageSize = COLUMNS;
    private OnItemClickListener onItemClickListener;
    private final GridAdapter adapter = new GridAdapter();

    public HomePageGridView(Context context) {
        this(context, null);
    }

    public HomePageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The span count of a horizontal grid is its number of rows, and setPageSize changes it.
        // Items therefore fill each column top to bottom before moving right.
        setLayoutManager(new GridLayoutManager(context, 1, HORIZONTAL, false));
        // Snaps each fling to one page, and each page is one screen of items.
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(adapter);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = Math.max(COLUMNS, pageSize);
        ((GridLayoutManager) getLayoutManager()).setSpanCount(this.pageSize / COLUMNS);
        adapter.notifyDataSetChanged();
    }

    public void setData(List<ThirdServiceInfo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 布局位置（页内按列排）对应的数据下标，空位为 -1
     */
    int dataIndex(int adapterPosition) {
        // The layout fills column by column, so within a page the row is inPage % rows and the
        // column is inPage / rows. Example with pageSize 8: position 11 is page 1, inPage 3, row
        // 1, column 1, so the index is 8 + 4 + 1 = 13.
        int rows = pageSize / COLUMNS;
        int page = adapterPosition / pageSize;
        int inPage = adapterPosition % pageSize;
        int index = page * pageSize + (inPage % rows) * COLUMNS + inPage / rows;
        return index < data.size() ? index : -1;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ThirdServiceInfo info);
    }

    private class GridAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // Rounds up to whole pages so the last page keeps its grid shape. Example: 10 items
            // with pageSize 8 give 2 pages and 16 positions, and positions that map past index 9
            // are blanks.
            int pages = (data.size() + pageSize - 1) / pageSize;
            return pages * pageSize;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int iconSize = (int) (40 * getResources().getDisplayMetrics().density);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // Each cell is a quarter of the wider of the parent's measured width and the screen
            // width, so the cells have a width even before the parent has been measured.
            item.setLayoutParams(new LayoutParams(Math.max(parent.getMeasuredWidth(), getResources().getDisplayMetrics().widthPixels) / COLUMNS,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            item.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            item.addView(name);
            return new ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LinearLayout item = (LinearLayout) holder.itemView;
            ImageView icon = (ImageView) item.getChildAt(0);
            TextView name = (TextView) item.getChildAt(1);
            // The index is the data index rather than the adapter position. The click callback
            // uses it too.
            final int index = dataIndex(position);
            if (index < 0) {
                // INVISIBLE rather than GONE keeps the cell's space so the grid does not shift.
                // Clearing the listener stops a recycled blank cell from firing an old click.
                item.setVisibility(INVISIBLE);
                item.setOnClickListener(null);
                return;
            }
            item.setVisibility(VISIBLE);
            final ThirdServiceInfo info = data.get(index);
            // 停用的服务置灰（“更多”没有状态，不置灰）；两种情况都要设，因为条目会复用
            icon.setImageAlpha(info.isServiceEnable() ? 255 : 76);
            name.setTextColor(getResources().getColor(info.isServiceEnable() ? R.color.color_title : R.color.app_text_color_level3));
            if (TextUtils.isEmpty(info.getName())) {
                name.setText("更多");
                // Cancels any Glide load still pending for this recycled view, so that a finished
                // request cannot overwrite the "more" icon.
                Glide.with(icon).clear(icon);
                icon.setImageResource(R.drawable.widget_ic_more);
            } else {
                name.setText(info.getName());
                Glide.with(icon).load(info.getIconLoc()).into(icon);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index, info);
                    }
                }
            });
        }
    }
}
