/*
 * Shows a friend list in a RecyclerView that mixes ordinary friend rows with special entry rows,
 * choosing the row kind from each FriendProfile's itemType. onCreateViewHolder maps type 0 to a
 * friend layout, type 4 to one special layout and any other type to another special layout.
 * onBindViewHolder makes the same split, so its casts match the holder that was created. Friend
 * rows show an avatar, a name and a letter header on the first row of each letter. Special rows
 * show an icon, a name and a description. Every row click hands its position to the listener.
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

public class ChooseFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Null until setDatas or clearDataS runs. getItemCount and getItemViewType both treat null as
     * empty.
     */
    List<FriendProfile> datas;
    OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public ChooseFriendAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list is ignored, keeping whatever rows were shown before.
     */
    public void setDatas(List<FriendProfile> datas) {
        if (null == datas) {
            return;
        }
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void clearDataS() {
        datas = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Example: itemType 4 inflates item_contact_spec_last, 0 inflates item_contact_friend, and
        // 1 or 2 fall to the default branch and use item_spec_contact. Both special layouts need
        // avatar, name and des views because binding writes to them.
        switch (viewType) {
            case 4: {
                return new SpesViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_contact_spec_last, parent, false));
            }
            case 0: {
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_contact_friend, parent, false));
            }
            default:
                return new SpesViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_spec_contact, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FriendProfile data = datas.get(position);

        // This split must agree with onCreateViewHolder. Type 0 built a ViewHolder and every other
        // type a SpesViewHolder, so the casts hold.
        if (data.itemType == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;
            GlideUtils.loadAvatarCircleImg(mContext, data.getAvatarUrl(), viewHolder.avatar);
            viewHolder.name.setText(data.getName());
            // Shows the header only on the first row with this letter. getPositionForSection scans
            // every row from index 0, special rows included.
            if (position == getPositionForSection(data.getFirstLetter())) {
                viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(data.getFirstLetter().toUpperCase());
            } else {
                viewHolder.catalog.setVisibility(View.GONE);
            }
        } else {
            SpesViewHolder viewHolder = (SpesViewHolder) holder;
            // Special rows use a rounded image rather than a circular one, and they read the spec
            // fields instead of the friend's avatar and name.
            GlideUtils.loadRoundImg(mContext, data.getSpecIcon(), viewHolder.avatar);
            viewHolder.name.setText(data.getSpecName());
            viewHolder.des.setText(data.getSpecDes());

        }

        // Attached to both row kinds and reports the bound position. Nothing happens while no
        // listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 when no data is set, which is the friend row type.
        return datas == null ? 0 : datas.get(position).itemType;
    }

    /**
     * Holds the avatar, name and letter header of item_contact_friend.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView catalog;

        public ViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            avatar = itemView.findViewById(R.id.avatar);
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
        // The "↑" section always maps to position 0, which may be a special row.
        if (section.equals("↑")) {
            return 0;
        }
        // Finds the first case-insensitive match by a linear scan and returns -1 if none. The
        // section must not be null because equals is called on it.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = datas.get(i).getFirstLetter();
            if (section.equalsIgnoreCase(sortStr)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Callback that receives the clicked row's adapter position, for friend and special rows
     * alike.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
