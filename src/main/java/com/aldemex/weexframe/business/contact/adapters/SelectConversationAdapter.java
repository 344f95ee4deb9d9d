/*
 * Binds conversations into a row layout chosen by the caller, showing the name, a round avatar
 * and, for company group chats, a small group-type label. The avatar placeholder and error image
 * depend on whether the conversation is one-to-one or a group. Clicks and long clicks report the
 * holder's current layout position to a listener given at construction. getmDatas returns the
 * bound list so the caller can map that position to a conversation.
 */
package com.aldemex.weexframe.business.contact.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.model.conversations.Conversation;
import com.aldemex.weexframe.business.message.model.conversations.NomalConversation;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.util.List;

public class SelectConversationAdapter extends RecyclerView.Adapter<SelectConversationAdapter.ViewHolder> {

    private Context mContext;
    private List<Conversation> mDatas;
    @LayoutRes
    int resourceId;
    OnItemClickListener mListener;

    private boolean isTransmitItem = false;

    public SelectConversationAdapter(Context mContext, @LayoutRes int resourceId, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.resourceId = resourceId;
    }

    public void setDatas(List<Conversation> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectConversationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectConversationAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(resourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SelectConversationAdapter.ViewHolder viewHolder, int i) {
        Conversation conversation = mDatas.get(i);
        viewHolder.tvName.setText(conversation.getName());

        viewHolder.avatar.setVisibility(View.VISIBLE);
        // C2C conversations get the person placeholder and all other types get the group icon; the
        // same drawable is used while loading and on error.
        int defaultDrawable = conversation.getType() == TIMConversationType.C2C ? R.drawable.head_other : R.drawable.icon_common_group;
        //头像
        GlideUtils.loadCircleImg(mContext, conversation.getAvatarUrl(), viewHolder.avatar, defaultDrawable, defaultDrawable);
        // Reset first because holders are recycled. A conversation that is not a NomalConversation
        // keeps this invisible state, which still reserves the label's space. The branches below
        // switch the label to gone or visible.
        viewHolder.groupType.setText("");
        viewHolder.groupType.setVisibility(View.INVISIBLE);

        //群显示群类型
        if (conversation instanceof NomalConversation) {
            NomalConversation nc = (NomalConversation) conversation;
            if (nc.getConversationType() == TIMConversationType.Group) {
                if(!TextUtils.isEmpty(nc.getGroupType())){
                    // Only the group type string "company" shows the label; an empty or any other
                    // group type hides it.
                    if("company".equals(nc.getGroupType())){
                        visibleGroupType(viewHolder);
                    }else{
                        //其他群类型不处理
                        invisibleGroupType(viewHolder);
                    }
                }else{
                    //其他群类型不处理
                    invisibleGroupType(viewHolder);
                }
            } else {
                //会话非群，不显示群类型
                invisibleGroupType(viewHolder);
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at tap time, so the index reflects where the row is
                // now rather than the index it was bound with.
                if (mListener != null)
                    mListener.onItemClick(viewHolder.getLayoutPosition());
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(v, viewHolder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed by this handler.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    public List<Conversation> getmDatas() {
        return mDatas;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);

        void onItemLongClick(View v, int index);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        public CircleImageView avatar;
        public TextView groupType;
        public TextView tvName;

        private void initViews() {
            tvName = (TextView) itemView.findViewById(R.id.name);
            groupType = (TextView) itemView.findViewById(R.id.group_type_tv);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        }
    }

    /**
     * GONE removes the label from layout, unlike the INVISIBLE reset, which keeps its space.
     */
    private void invisibleGroupType(ViewHolder viewHolder) {
        viewHolder.groupType.setVisibility(View.GONE);
    }

    /**
     * Shows the label with its fixed text; it is used only for company groups.
     */
    private void visibleGroupType(ViewHolder viewHolder) {
        viewHolder.groupType.setVisibility(View.VISIBLE);
        viewHolder.groupType.setText("企业");
    }
}
