/*
 * RecyclerView adapter fed whole lists through setDisplayConversationList. Each call copies the
 * incoming list, diffs it against the current copy with ConversationDiffCallBack, swaps in the new
 * copy and sends detailed updates. Conversation objects are changed in place, so old and new
 * entries can be the same object. For that reason, content equality compares a text snapshot of
 * the new entry with the snapshot kept in shown when that entry was last bound. Clicks and long
 * clicks reach the listener with the row's current adapter position.
 */
package com.aldemex.weexframe.business.contact.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.model.conversations.Conversation;
import com.aldemex.weexframe.business.message.model.conversations.NomalConversation;
import com.aldemex.weexframe.util.TimeUtil;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.aldemex.weexframe.widget.recycles.ConversationDiffCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：头像、名称、最后一条消息、时间、未读数。
 * 列表以副本保存，新数据与旧副本做差异更新；会话对象会被原地更新，所以内容与各行显示过的比较。
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    private final Context context;
    @LayoutRes
    private final int resourceId;
    private final OnItemClickListener listener;
    /**
     * The adapter's own copy of the displayed list, replaced only in setDisplayConversationList,
     * so the caller's later edits to its list do not change the item count.
     */
    private final List<Conversation> conversationList = new ArrayList<>();
    /** 每个会话的行上显示过的名称、头像、摘要、时间、未读数 */
    private final Map<Conversation, String> shown = new HashMap<>();

    public ConversationAdapter(Context context, @LayoutRes int resourceId, OnItemClickListener listener) {
        this.context = context;
        this.resourceId = resourceId;
        this.listener = listener;
    }

    /**
     * 显示新的会话列表
     */
    public void setDisplayConversationList(List<Conversation> list) {
        // A null list becomes an empty list. Copying keeps the caller's list separate from the
        // adapter's.
        List<Conversation> newList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        // Only the content check is replaced here; the item-identity check comes from
        // ConversationDiffCallBack.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ConversationDiffCallBack(conversationList, newList) {
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Conversation conversation = newList.get(newItemPosition);
                // Compares the current state with the last bound state. For example, unread going
                // from 2 to 3 on the same object makes shownText end in 3 while shown still ends
                // in 2, so the row is rebound.
                return shownText(conversation).equals(shown.get(conversation));
            }
        });
        // The data is swapped after the diff is computed and before dispatch, so rebinding reads
        // the new list.
        conversationList.clear();
        conversationList.addAll(newList);
        result.dispatchUpdatesTo(this);
    }

    /**
     * 当前显示的会话列表
     */
    public List<Conversation> getAdapterConversationList() {
        // Returns the live internal list, not a copy. Changing it without a notify puts the view
        // out of step.
        return conversationList;
    }

    /**
     * 某一行的会话，越界为 null
     */
    public Conversation getUseConversationList(int position) {
        // Bounds-checked, so stale or NO_POSITION indexes give null instead of throwing.
        return position >= 0 && position < conversationList.size() ? conversationList.get(position) : null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(resourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Conversation conversation = conversationList.get(position);
        // Records what this row shows now, so the next diff can tell whether the object has
        // changed since.
        shown.put(conversation, shownText(conversation));
        holder.name.setText(conversation.getName());
        holder.lastMessage.setText(conversation.getLastMessageSummary());
        holder.time.setText(TimeUtil.getTimeStr(conversation.getLastMessageTime(), false));
        GlideUtils.loadAvatarCircleImg(context, conversation.getAvatarUrl(), holder.avatar);

        long unread = conversation.getUnreadNum();
        // Muted normal conversations hide the badge even when they have unread messages.
        boolean noDisturb = conversation instanceof NomalConversation
                && ((NomalConversation) conversation).isUnreadNotNotify();
        if (unread <= 0 || noDisturb) {
            holder.unread.setVisibility(View.GONE);
        } else {
            holder.unread.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 150 shows 99+, and 99 shows 99.
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        }

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time because rows can move after binding. It may
                // be NO_POSITION (-1) during layout changes.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        // 返回 false：长按继续弹出会话的菜单
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v, holder.getAdapterPosition());
            }
            return false;
        });
    }

    /**
     * Fields are joined with newlines so values cannot run together. Any change to name, avatar,
     * summary, time or unread count changes the string, and null fields appear as the text null.
     */
    private static String shownText(Conversation conversation) {
        return conversation.getName() + "\n" + conversation.getAvatarUrl() + "\n" + conversation.getLastMessageSummary()
                + "\n" + conversation.getLastMessageTime() + "\n" + conversation.getUnreadNum();
    }

    @Override
    public int getItemCount() {
        return conversationList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView lastMessage;
        final TextView time;
        final TextView unread;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            lastMessage = itemView.findViewById(R.id.last_message);
            time = itemView.findViewById(R.id.message_time);
            unread = itemView.findViewById(R.id.unread_num);
        }
    }
}
