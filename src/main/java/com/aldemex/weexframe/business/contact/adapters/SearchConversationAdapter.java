/*
 * Lists conversation search results in two sections: one-to-one chats under a contacts heading and
 * every other conversation type under a group chat heading. Each bound row shows the avatar and
 * name and hides the choose tag and right arrow. A heading appears only on the first row of its
 * type, found by scanning the list from the top. Taps report only the position to the listener.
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

import com.tencent.imsdk.TIMConversationType;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.model.conversations.Conversation;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Conversation> datas;
    Context mContext;
    OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    boolean selectable = false;

    public SearchConversationAdapter(Context mContext, boolean selectable) {
        this.mContext = mContext;
        this.selectable = selectable;
    }

    public SearchConversationAdapter(Context mContext) {
        this(mContext, false);
    }

    public void setDatas(List<Conversation> datas) {
        // A null list is ignored, so the previous results stay on screen.
        if(datas==null)return;
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void clearDataS() {
        // Swaps in a new empty list instead of clearing the old one, so a list passed to setDatas
        // is left untouched.
        datas = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_transmit_2_new_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Conversation profile = datas.get(position);

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.ivRight.setVisibility(View.GONE);
        viewHolder.tag.setVisibility(View.GONE);
        viewHolder.avatar.setVisibility(View.VISIBLE);
        GlideUtils.loadAvatarCircleImg(mContext, profile.getAvatarUrl(), viewHolder.avatar);
        viewHolder.name.setText(profile.getName());


        // Only C2C counts as a contact; any other conversation type falls under the group chat
        // heading.
        String header = profile.getType() == TIMConversationType.C2C ? "通讯录好友" : "群聊";
        // Example: for types [C2C, C2C, Group] the lookup returns 0 for the contacts heading and 2
        // for the group heading, so rows 0 and 2 show headings and row 1 hides its heading. The
        // first match wins, so in an unsorted list a type that appears again later gets no second
        // heading.
        if (position == getPositionForSection(header)) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(header);
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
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


    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    /**
     * Scans from the start on every call, so the cost of each bind grows with the list size. It
     * returns -1 when no row has that section, and -1 never equals a bound position.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = datas.get(i).getType() == TIMConversationType.C2C ? "通讯录好友" : "群聊";
            if (section.equalsIgnoreCase(sortStr)) {
                return i;
            }
        }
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
