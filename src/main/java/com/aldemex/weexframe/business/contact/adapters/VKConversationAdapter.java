/*
 * Binds conversation settings into a row layout chosen by the caller, showing each target's name
 * and round avatar. Clicks and long clicks go to the listener given at construction, with the
 * holder's layout position at the time of the tap. The caller maps that index back through the
 * list it passed to setDatas, because this adapter has no getter for it.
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

import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.util.List;

public class VKConversationAdapter extends RecyclerView.Adapter<VKConversationAdapter.ViewHolder> {

    private Context mContext;
    private List<ConversationSetting> mDatas;
    @LayoutRes
    int resourceId;
    OnItemClickListener mListener;

    public VKConversationAdapter(Context mContext, @LayoutRes int resourceId, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.resourceId = resourceId;
    }

    public void setDatas(List<ConversationSetting> datas) {
        // Stores the reference as given; a null list shows zero rows.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VKConversationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VKConversationAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(resourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VKConversationAdapter.ViewHolder viewHolder, int i) {
        ConversationSetting conversation = mDatas.get(i);
        viewHolder.tvName.setText(conversation.getTargetName());

        //头像
        if (!TextUtils.isEmpty(conversation.getHeadIconUrl()))
            GlideUtils.loadAvatarCircleImg(mContext, conversation.getHeadIconUrl(), viewHolder.avatar);
        else {
            viewHolder.avatar.setImageResource(R.drawable.head_other);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it stays correct after rows above
                // are inserted or removed without a rebind.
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
                // Returning true when a listener exists marks the long press as handled, so the
                // click listener does not also run afterwards.
                return mListener != null;
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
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
        public TextView tvName;

        private void initViews() {
            tvName = (TextView) itemView.findViewById(R.id.name);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        }
    }

}
