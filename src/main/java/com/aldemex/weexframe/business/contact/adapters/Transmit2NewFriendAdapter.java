/*
 * Lists friends for forwarding, plus special rows told apart by itemType. Type 0 is a friend row
 * with avatar, name, an optional checkbox and an alphabetical heading. Type 1 is a "select group
 * chat" entry with a right arrow. When the adapter is selectable, the checkbox mirrors each
 * friend's selected flag. The adapter only reads that flag and reports taps by position.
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

public class Transmit2NewFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<FriendProfile> datas;
    Context mContext;
    OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    boolean selectable = false;

    public Transmit2NewFriendAdapter(Context mContext, boolean selectable) {
        this.mContext = mContext;
        this.selectable = selectable;
    }

    public Transmit2NewFriendAdapter(Context mContext) {
        this(mContext, false);
    }

    public void setDatas(List<FriendProfile> datas) {
        // A null list is ignored, so the rows already shown stay.
        if(datas==null)return;
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void clearDataS() {
        // Replaces the list with a new empty one rather than clearing the caller's list.
        datas = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item type uses the same layout, so each bind must set the visibility of every view
        // it relies on.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_transmit_2_new_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FriendProfile profile = datas.get(position);

        ViewHolder viewHolder = (ViewHolder) holder;
        // Set before the switch so type 1 can override it to hidden while type 0 keeps the
        // selectable setting.
        viewHolder.tag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        switch (profile.itemType) {
            // friend entry
            case 0:
                viewHolder.ivRight.setVisibility(View.GONE);
                viewHolder.avatar.setVisibility(View.VISIBLE);
                GlideUtils.loadAvatarCircleImg(mContext, profile.getAvatarUrl(), viewHolder.avatar);
                viewHolder.name.setText(profile.getName());
                viewHolder.tag.setImageResource(profile.isSelected() ? R.drawable.checkbox_on : R.drawable.checkbox_off);

                // The heading appears on the first row whose first letter matches, ignoring case.
                // For letters [a, a, b], rows 0 and 2 show "A" and "B" and row 1 hides its
                // heading.
                if (position == getPositionForSection(profile.getFirstLetter())) {
                    viewHolder.catalog.setVisibility(View.VISIBLE);
                    viewHolder.catalog.setText(profile.getFirstLetter().toUpperCase());
                } else {
                    viewHolder.catalog.setVisibility(View.GONE);
                }
                break;
            // "select group chat" entry
            case 1:
                viewHolder.ivRight.setVisibility(View.VISIBLE);
                viewHolder.tag.setVisibility(View.GONE);
                viewHolder.catalog.setVisibility(View.GONE);
                viewHolder.avatar.setVisibility(View.GONE);
                viewHolder.name.setText("选择群聊");
                break;
            // Other itemType values leave the arrow, avatar, name and heading as a recycled holder
            // last had them.
            default:
                break;
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw itemType, so holders are recycled only among rows of the same type.
        return datas == null ? 0 : datas.get(position).itemType;
    }

    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    public int getPositionForSection(String section) {
        // The "↑" section maps straight to the top row without scanning.
        if (section.equals("↑")) return 0;
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = datas.get(i).getFirstLetter();
            if (section.equalsIgnoreCase(sortStr)) {
                return i;
            }
        }
        // -1 means no row has that first letter, so no bound row shows that heading.
        return -1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        public ImageView avatar;
        public ImageView tag;
        public TextView name;
        public TextView catalog;
        public ImageView ivRight;

        private void initViews() {
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            tag = (ImageView) itemView.findViewById(R.id.chooseTag);
            name = (TextView) itemView.findViewById(R.id.name);
            catalog = (TextView) itemView.findViewById(R.id.catalog);
            ivRight = (ImageView) itemView.findViewById(R.id.right_iv);
        }
    }
}
