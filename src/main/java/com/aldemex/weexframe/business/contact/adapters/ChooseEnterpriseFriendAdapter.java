/*
 * Backs a RecyclerView for picking friend profiles, each row showing an avatar, a name, an
 * optional checkbox and a first-letter section header. Rows come from setDatas, and an optional
 * list of members who are already present comes from setSelecteds. A profile found in that second
 * list gets a distinct check icon in place of the normal checkbox. Clicks reach the listener as
 * adapter positions, including clicks on those already-present members, so any blocking must
 * happen in the listener. Section headers assume the list is sorted by first letter.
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
import com.aldemex.weexframe.business.message.model.FriendProfile;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseEnterpriseFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Held by reference and null until set. getItemCount treats null as zero rows.
     */
    List<FriendProfile> datas;
    boolean selectable;
    OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Profiles are matched with List.contains, so FriendProfile equality decides which rows get
     * marked.
     */
    List<FriendProfile> selecteds;//当前群里已存在的好友 不可选择

    public ChooseEnterpriseFriendAdapter(Context context) {
        this(context, false);
    }

    public ChooseEnterpriseFriendAdapter(Context context, boolean selectable) {
        this.mContext = context;
        this.selectable = selectable;
    }

    public void setDatas(List<FriendProfile> datas) {
        if (null == datas) {
            return;
        }
        // A null argument returns before this point, leaving the previous list on screen.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void clearDataS() {
        datas = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSelecteds(List<FriendProfile> selecteds) {
        // Does not notify the adapter, so the marks change only when rows are bound again.
        this.selecteds = selecteds;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout and ViewHolder, even though getItemViewType can
        // return other values.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_enterprise_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FriendProfile data = datas.get(position);

        ViewHolder viewHolder = (ViewHolder) holder;
        GlideUtils.loadAvatarCircleImg(mContext, data.getAvatarUrl(), viewHolder.avatar);
        viewHolder.name.setText(data.getName());

        viewHolder.tag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // Sets the normal checkbox from the profile's own selected flag. The check below may
        // override it.
        viewHolder.tag.setImageResource(data.isSelected() ? R.drawable.checkbox_on : R.drawable.checkbox_off);

        // This must run after the checkbox image is set so the already-present icon wins. contains
        // scans the whole list on every bind.
        if(selecteds != null && selecteds.contains(data)){
            viewHolder.tag.setImageResource(R.drawable.check_un_check);
        }

        // Sends the position bound here. A missing listener makes the click a no-op.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });

        // Example: first letters c, c, d put headers on rows 0 and 2, because the lookup for "d"
        // returns 2.
        if (position == getPositionForSection(data.getFirstLetter())) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            // The header is upper-cased for display, while the lookup itself ignores case.
            viewHolder.catalog.setText(data.getFirstLetter().toUpperCase());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each profile's itemType field. Here it only separates the recycling
        // pools, since onCreateViewHolder ignores it.
        return datas == null ? 0 : datas.get(position).itemType;
    }

    /**
     * Caches the avatar, name, letter header and checkbox views of item_enterprise_member once per
     * row.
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

        public SpesViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            des = itemView.findViewById(R.id.des);
        }
    }

    /**
     * 根据分类的首字母获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(String section) {
        // The "↑" section always resolves to position 0, whatever the list holds.
        if (section.equals("↑")) {
            return 0;
        }
        // Returns the first case-insensitive match found by a linear scan, or -1 when no row has
        // that letter. The section must not be null.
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
        void onItemClick(int position);
    }
}
