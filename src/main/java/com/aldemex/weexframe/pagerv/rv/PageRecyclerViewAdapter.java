/*
 * Maps adapter positions onto an optional header row, the data list and an optional footer row.
 * getItemCount and getItemViewType share one layout: header at 0, data after it, footer last, and
 * every data lookup subtracts headerCount. Item holders come from the subclass through
 * getViewHolder and get their click listeners here; header and footer holders wrap caller-supplied
 * views and are never bound. Changes made directly through list() take effect on screen only after
 * the caller notifies the adapter.
 */
package com.aldemex.weexframe.pagerv.rv;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：一种条目布局，可选的头部与尾部（各占一行）。
 * list() 是适配器的实时数据，调用方可直接增删；position 为数据下标（不含头部）。
 */
public abstract class PageRecyclerViewAdapter<T, VH extends PageViewHolder> extends RecyclerView.Adapter<PageViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Inflated for every data row; the header and footer don't use it.
     */
    private final int itemLayout;
    private final List<T> list = new ArrayList<>();
    private PageViewHolder header;
    private PageViewHolder footer;

    public PageRecyclerViewAdapter(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    /**
     * Called only for data rows, so viewType is always TYPE_ITEM (0) here.
     */
    protected abstract PageViewHolder getViewHolder(View view, int viewType);

    protected abstract void bindView(VH holder, T data, int position, int viewType);

    protected void onItemClick(View view, T data, int position) {
    }

    protected void onItemLongClick(View view, T data, int position) {
    }

    public List<T> list() {
        return list;
    }

    public T get(int position) {
        // A data index, not counting the header.
        return list.get(position);
    }

    /**
     * 清空数据并刷新；withHeaderFooter 为 true 时头部与尾部一并去掉
     */
    public void resetUI(boolean withHeaderFooter) {
        list.clear();
        if (withHeaderFooter) {
            header = null;
            footer = null;
        }
        // With withHeaderFooter false, only the data goes; for example, header + 5 items + footer
        // drops to a count of 2.
        notifyDataSetChanged();
    }

    public void setHeader(PageViewHolder header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setFooter(PageViewHolder footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    private int headerCount() {
        // 0 or 1, used to shift adapter positions to data indices.
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, a header, 3 items and a footer give 5 rows.
        return headerCount() + list.size() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so with a header, a footer and an empty list the count is
        // 2: position 0 is the header and 1 is the footer.
        if (header != null && position == 0) {
            return TYPE_HEADER;
        }
        if (footer != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return detached(header);
        }
        if (viewType == TYPE_FOOTER) {
            return detached(footer);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        final PageViewHolder holder = getViewHolder(view, viewType);
        // clickView is the whole row, so a tap anywhere in the item reaches the callbacks.
        holder.clickView = holder.itemView;
        holder.clickView.setOnClickListener(v -> {
            // The position is read at click time, not at bind time, so later inserts and removes
            // still map to the right item; a row being removed reports NO_POSITION (-1), which
            // fails the range check and is dropped.
            int position = holder.getAdapterPosition() - headerCount();
            if (position >= 0 && position < list.size()) {
                onItemClick(v, list.get(position), position);
            }
        });
        holder.clickView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition() - headerCount();
            if (position >= 0 && position < list.size()) {
                onItemLongClick(v, list.get(position), position);
            }
            // The long press is reported as not consumed.
            return false;
        });
        return holder;
    }

    /**
     * 头部/尾部的视图可能还挂在上一次的列表上，先取下
     */
    private static PageViewHolder detached(PageViewHolder holder) {
        // A view that still has a parent cannot be attached to another one, so it is removed from
        // its old list first.
        if (holder.itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
        }
        // A new holder wraps the stored view, so the stored holder object itself is never handed
        // to RecyclerView.
        return new PageViewHolder(holder.itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header and footer are not bound; they show whatever the caller put in them.
        if (viewType != TYPE_ITEM) {
            return;
        }
        int index = position - headerCount();
        // The cast to VH is unchecked, so subclasses must return VH instances from getViewHolder.
        bindView((VH) holder, list.get(index), index, viewType);
    }
}
