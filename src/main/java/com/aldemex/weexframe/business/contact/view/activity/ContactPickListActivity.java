/*
 * Base screen for the single-choice lists in this package: a title, a back button, an empty-state
 * text and a RecyclerView of avatar-and-name rows. Subclasses call setPickTitle and showItems
 * after super.onCreate, supply nameOf and optionally avatarOf, and handle a tap in onPick. The
 * inner adapter reads the shared items list and calls those hooks for each row.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.bellelia.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的选择列表（头像 + 名称），点一行即选中。转发、选群、企业名录等页面共用。
 */
abstract class ContactPickListActivity<T> extends BaseActivity {
    private final List<T> items = new ArrayList<>();
    /**
     * Created with the instance, before onCreate, so it can be attached as soon as the
     * RecyclerView exists. It has no list of its own and always renders items.
     */
    private final RecyclerView.Adapter<ItemHolder> adapter = new RecyclerView.Adapter<ItemHolder>() {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_pick, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            final T item = items.get(position);
            holder.nameTv.setText(nameOf(item));
            String avatar = avatarOf(item);
            if (TextUtils.isEmpty(avatar)) {
                holder.avatarIv.setImageResource(R.drawable.head_other);
            } else {
                GlideUtils.loadAvatarCircleImg(holder.itemView.getContext(), avatar, holder.avatarIv);
            }
            // The item is captured when the row is bound, so a recycled row reports the item it
            // currently shows.
            holder.itemView.setOnClickListener(v -> onPick(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };
    /**
     * Assigned in onCreate. showItems dereferences it, so showItems must not run before
     * super.onCreate.
     */
    private TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_pick_list);
        findViewById(R.id.pick_list_back_tv).setOnClickListener(v -> finish());
        emptyTv = findViewById(R.id.pick_list_empty_tv);
        RecyclerView recyclerView = findViewById(R.id.pick_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    protected void setPickTitle(String title) {
        ((TextView) findViewById(R.id.pick_list_title_tv)).setText(title);
    }

    /**
     * 显示列表；为空时显示 emptyText
     */
    protected void showItems(List<T> list, String emptyText) {
        // Copies into items rather than keeping the caller's list. A null list is shown as empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        emptyTv.setText(emptyText);
        emptyTv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected abstract String nameOf(T item);

    protected String avatarOf(T item) {
        // The default null makes every row show the head_other placeholder.
        return null;
    }

    protected abstract void onPick(T item);

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView avatarIv;
        final TextView nameTv;

        ItemHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.pick_item_avatar_iv);
            nameTv = itemView.findViewById(R.id.pick_item_name_tv);
        }
    }
}
