/*
 * Grid adapter that shows up to maxCount member cells followed by action cells. setGroupDetailData
 * rebuilds both lists from scratch: members are taken in order up to maxCount, then ADD_MEMBER and
 * DEL_MEMBER are added to buttons when allowed, and the whole grid is refreshed. Positions below
 * the member count bind a member's avatar and display name, and later positions index into
 * buttons. For a member cell, the optional listener gets the adapter position and the member. For
 * an action cell, it gets the button code and null.
 */
package com.aldemex.weexframe.business.contact.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.bean.GroupSettingUiConfigure;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.listener.OnGroupMemberItemClickListener;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员宫格：最多 maxCount 个成员头像，之后是添加（-1）与删除（-2）按钮格。
 * 添加格按配置显示（无配置时显示），删除格只给群主（有配置时还要配置可见）。
 */
public class GroupDetailMemberInfoAdapter extends RecyclerView.Adapter<GroupDetailMemberInfoAdapter.ViewHolder> {
    /**
     * Negative so they cannot clash with member positions, which start at 0, when both go through
     * the same click callback.
     */
    public static final int ADD_MEMBER = -1;
    public static final int DEL_MEMBER = -2;

    private final Context context;
    /**
     * Limit on member cells only. Buttons come on top, so the grid holds up to maxCount + 2 cells.
     */
    private final int maxCount;
    private final List<GroupMemberProfileInfo> showMembers = new ArrayList<>();
    /**
     * Action cells in display order, each ADD_MEMBER or DEL_MEMBER.
     */
    private final List<Integer> buttons = new ArrayList<>();
    private GroupSettingUiConfigure.ConfigureItem addMemberButtonConfig;
    private GroupSettingUiConfigure.ConfigureItem delMemberButtonConfig;
    private OnGroupMemberItemClickListener onGroupItemClickListener;

    /**
     * Starts empty, with zero items, until setGroupDetailData is called.
     */
    public GroupDetailMemberInfoAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public GroupDetailMemberInfoAdapter(Context context, List<GroupMemberProfileInfo> members, int maxCount, boolean isGroupOwner,
                                        GroupSettingUiConfigure.ConfigureItem addMemberConfig, GroupSettingUiConfigure.ConfigureItem delMemberConfig) {
        this(context, maxCount);
        setGroupDetailData(members, isGroupOwner, addMemberConfig, delMemberConfig);
    }

    public void setOnGroupItemClickListener(OnGroupMemberItemClickListener listener) {
        this.onGroupItemClickListener = listener;
    }

    /**
     * @return 显示的成员个数
     */
    public int setGroupDetailData(List<GroupMemberProfileInfo> members, boolean isGroupOwner,
                                  GroupSettingUiConfigure.ConfigureItem addMemberConfig, GroupSettingUiConfigure.ConfigureItem delMemberConfig) {
        this.addMemberButtonConfig = addMemberConfig;
        this.delMemberButtonConfig = delMemberConfig;
        // Cleared first so each call replaces the content instead of adding to it.
        showMembers.clear();
        buttons.clear();
        if (members != null) {
            for (GroupMemberProfileInfo member : members) {
                // Stops at maxCount. For example, 12 members with maxCount 10 shows the first 10
                // and returns 10.
                if (showMembers.size() >= maxCount) {
                    break;
                }
                showMembers.add(member);
            }
        }
        // A null config means show. A non-null config shows the cell only when it is visible.
        if (addMemberConfig == null || addMemberConfig.isVisibility()) {
            buttons.add(ADD_MEMBER);
        }
        // Delete needs owner status and, when a config is given, visibility. A non-owner never
        // gets the delete cell.
        if (isGroupOwner && (delMemberConfig == null || delMemberConfig.isVisibility())) {
            buttons.add(DEL_MEMBER);
        }
        // Full refresh, because both lists may change size at once.
        notifyDataSetChanged();
        return showMembers.size();
    }

    public GroupSettingUiConfigure.ConfigureItem getAddMemberButtonConfig() {
        return addMemberButtonConfig;
    }

    public GroupSettingUiConfigure.ConfigureItem getDelMemberButtonConfig() {
        return delMemberButtonConfig;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_detail_member, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Member cells come first. For example, with 3 members and both buttons, positions 0 to 2
        // are members, 3 is add and 4 is delete.
        if (position < showMembers.size()) {
            final GroupMemberProfileInfo member = showMembers.get(position);
            holder.nameTv.setText(displayName(member));
            GlideUtils.loadAvatarCircleImg(context, member.getHeadIconUrl(), holder.avatarIv);
            holder.itemView.setOnClickListener(v -> {
                if (onGroupItemClickListener != null) {
                    // The position is read at click time because the grid can change after
                    // binding.
                    onGroupItemClickListener.onItemClickListener(holder.getAdapterPosition(), member);
                }
            });
        } else {
            // Subtracting the member count turns the grid position into an index into buttons.
            final int button = buttons.get(position - showMembers.size());
            // Avatar, name and click listener are all reset, so a recycled view that showed a
            // member keeps none of that member's data.
            holder.avatarIv.setImageResource(R.drawable.group_member_button_bg);
            holder.nameTv.setText(button == ADD_MEMBER ? "+ 添加" : "- 删除");
            holder.itemView.setOnClickListener(v -> {
                if (onGroupItemClickListener != null) {
                    // The button code is passed where a position would go, and the null member
                    // marks this as an action cell.
                    onGroupItemClickListener.onItemClickListener(button, null);
                }
            });
        }
    }

    /**
     * 备注 > 群名片 > 昵称
     */
    private static String displayName(GroupMemberProfileInfo member) {
        // Empty strings as well as null fall through to the next name. The alias name is returned
        // as it is, even if it is empty.
        if (!TextUtils.isEmpty(member.getRemark())) {
            return member.getRemark();
        }
        if (!TextUtils.isEmpty(member.getNameCard())) {
            return member.getNameCard();
        }
        return member.getAliasName();
    }

    @Override
    public int getItemCount() {
        // Members plus buttons, matching the split used in onBindViewHolder.
        return showMembers.size() + buttons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarIv;
        final TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.group_member_avatar_iv);
            nameTv = itemView.findViewById(R.id.group_member_name_tv);
        }
    }
}
