/*
 * Shows group members in a RecyclerView, each row with a display name, a round avatar and, while
 * edit mode is on, a checkbox image that reflects the member's checked flag. The caller supplies
 * the list through setDataList and can read it back through getDataList. Tapping a row in edit
 * mode flips that member's checked flag in place, so the selection lives in the shared list
 * objects rather than in the adapter. setCanEdit only stores the flag, so rows pick up a change
 * the next time they are bound.
 */
package com.aldemex.weexframe.business.contact.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.listener.OnGroupItemClickListener;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.util.List;

public class GroupMemberInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GroupMemberProfileInfo> dataList;
    private OnGroupItemClickListener onGroupItemClickListener;
    private Context context;

    private boolean isCanEdit = false;//默认不可编辑状态，用以标志是否选取群成员

    public GroupMemberInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws every row; a null list
     * yields zero rows.
     */
    public void setDataList(List<GroupMemberProfileInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<GroupMemberProfileInfo> getDataList() {
        return dataList;
    }

    public void setOnGroupItemClickListener(OnGroupItemClickListener onGroupItemClickListener) {
        this.onGroupItemClickListener = onGroupItemClickListener;
    }

    public void setCanEdit(boolean canEdit) {
        isCanEdit = canEdit;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_memberinfo, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final GroupMemberProfileInfo groupMemberInfo = dataList.get(position);
        // Uses the first non-empty value of remark, user name and name card, and otherwise falls
        // back to alias name even if that is empty. For example, an empty remark with user name
        // "u1" shows "u1".
        itemHolder.usernameTv.setText(TextUtils.isEmpty(groupMemberInfo.getRemark()) ?
                TextUtils.isEmpty(groupMemberInfo.getUserName()) ?
                        TextUtils.isEmpty(groupMemberInfo.getNameCard()) ?
                                groupMemberInfo.getAliasName() : groupMemberInfo.getNameCard()
                        : groupMemberInfo.getUserName() : groupMemberInfo.getRemark());

        GlideUtils.loadAvatarCircleImg(context, groupMemberInfo.getHeadIconUrl(), itemHolder.iconIv);

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != onGroupItemClickListener){
                    onGroupItemClickListener.onItemClickListener(position, groupMemberInfo);
                }
            }
        });

        // Rows are recycled, so the checkbox visibility must be set on both branches; otherwise a
        // row could keep a checkbox from an earlier bind.
        if (isCanEdit) {
            if (groupMemberInfo.isChecked()) {
                itemHolder.statusIv.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_on));
            } else {
                itemHolder.statusIv.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_off));
            }
            itemHolder.statusIv.setVisibility(View.VISIBLE);
        } else {
            itemHolder.statusIv.setVisibility(View.GONE);
        }
        // In edit mode a tap toggles the member's checked flag and rebinds only this row so the
        // checkbox image updates. The listener then receives the member with its new state, and it
        // is called in both modes.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCanEdit) {
                    if (groupMemberInfo.isChecked()) {
                        groupMemberInfo.setChecked(false);
                    } else {
                        groupMemberInfo.setChecked(true);
                    }
                    notifyItemChanged(position);
                }
                if (onGroupItemClickListener != null) {
                    onGroupItemClickListener.onItemClickListener(position, groupMemberInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before setDataList is
        // called.
        return null == dataList ? 0 : dataList.size();
    }

    /**
     * Holds the checkbox, avatar and name views, looked up once for each inflated row.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView statusIv;
        ImageView iconIv;
        TextView usernameTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            statusIv = (ImageView) itemView.findViewById(R.id.status_iv);
            iconIv = (ImageView) itemView.findViewById(R.id.icon_iv);
            usernameTv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }
}
