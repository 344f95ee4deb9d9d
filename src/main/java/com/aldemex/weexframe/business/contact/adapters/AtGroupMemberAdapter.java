/*
 * Feeds a RecyclerView with group members, each row showing a circular avatar, a name, an optional
 * checkbox icon and a first-letter section header. Callers pass the list through setDatas and a
 * click callback through setListener. A click reports only the adapter position, so the listener
 * looks up the member itself. A letter header appears only on the first row whose first letter
 * matches, which relies on the list already being sorted by first letter.
 */
package com.aldemex.weexframe.business.contact.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.model.AtGroupMemberBean;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class AtGroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Held by reference, not copied, and null until setDatas or clearDataS runs. While it is null,
     * getItemCount reports zero.
     */
    List<AtGroupMemberBean> datas;
    /**
     * When false, the checkbox icon is hidden on every row, though its image is still set.
     */
    boolean selectable;
    OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public AtGroupMemberAdapter(Context context) {
        this(context, false);
    }

    public AtGroupMemberAdapter(Context context, boolean selectable) {
        this.mContext = context;
        this.selectable = selectable;
    }

    public void setDatas(List<AtGroupMemberBean> datas) {
        // A null list is ignored and the previous rows stay shown. Use clearDataS to empty the
        // list.
        if (null == datas) {
            return;
        }
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void clearDataS() {
        // Replaces the reference instead of clearing the old list, so a list the caller passed in
        // earlier is left intact.
        datas = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one row layout exists here, so viewType is not consulted.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_at_group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AtGroupMemberBean data = datas.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        GlideUtils.loadAvatarCircleImg(mContext, data.getAvatarUrl(), viewHolder.avatar);
        viewHolder.name.setText(data.getGroupMemberName());
        viewHolder.tag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The checked state comes from each bean's own selected flag. Toggling a row therefore
        // means changing the bean and notifying the adapter.
        viewHolder.tag.setImageResource(data.isSelected() ? R.drawable.checkbox_on : R.drawable.checkbox_off);
        // Passes the bound position to the listener. Nothing happens while no listener is set.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(position);
                }
            }
        });

        // Example: first letters a, a, b give headers on rows 0 and 2 only, because
        // getPositionForSection("b") returns 2. Each bind rescans the list from the start.
        if (position == getPositionForSection(data.getFirstLetter())) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            // The header is shown in upper case, while the lookup compares letters ignoring case.
            viewHolder.catalog.setText(data.getFirstLetter().toUpperCase());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Caches the four child views of item_at_group_member once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView catalog;
        public ImageView tag;

        public ViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            avatar = itemView.findViewById(R.id.avatar);
            tag = itemView.findViewById(R.id.chooseTag);
            name = itemView.findViewById(R.id.name);
            catalog = itemView.findViewById(R.id.catalog);
        }
    }

    class SpesViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView des;
        public View vLine;

        public SpesViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            des = itemView.findViewById(R.id.des);
            vLine = itemView.findViewById(R.id.show_divider_line_v);
        }
    }

    /**
     * 根据分类的首字母获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(String section) {
        // The "↑" section always maps to the top of the list.
        if (section.equals("↑")) {
            return 0;
        }
        // Linear scan that returns the first index whose first letter equals the section ignoring
        // case, or -1 if none does. The section must not be null because equals is called on it.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = datas.get(i).getFirstLetter();
            if (section.equalsIgnoreCase(sortStr)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Callback that receives the clicked row's adapter position.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
