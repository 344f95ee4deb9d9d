/*
 * Compares two snapshots of a conversation list for DiffUtil, so a RecyclerView can update only
 * the rows that changed. Row identity comes from Conversation.equals. Content equality and the
 * change payload both look at the trimmed last-message summary and the last-message time. The
 * lists are held by reference and read as given, so they must not change while a diff is being
 * computed.
 */
package com.aldemex.weexframe.widget.recycles;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.aldemex.weexframe.business.message.model.conversations.Conversation;

import java.util.List;

public class ConversationDiffCallBack extends DiffUtil.Callback {

    List<Conversation> mOldList,mNewList;

    public ConversationDiffCallBack(List<Conversation> oldList,List<Conversation> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for a position in it.
        return mOldList == null?0:mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null?0:mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        Conversation old = mOldList.get(oldItemPosition);
        Conversation conversation = mNewList.get(newItemPosition);

        return old.getLastMessageSummary().toString().trim()
                .equals(conversation.getLastMessageSummary().toString().trim())
                && old.getLastMessageTime() == conversation.getLastMessageTime();
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Conversation old = mOldList.get(oldItemPosition);
        Conversation conversation = mNewList.get(newItemPosition);
        Bundle payload = new Bundle();
        // Only one key is ever set: when the summary and the time both changed, only the new
        // summary goes in.
        if (!old.getLastMessageSummary().toString().trim().equals(conversation.getLastMessageSummary().toString().trim())){
            payload.putString("getLastMessageSummary", conversation.getLastMessageSummary().toString().trim());
        } else if (old.getLastMessageTime() != conversation.getLastMessageTime()){
            payload.putLong("getLastMessageTime", conversation.getLastMessageTime());
        }

        // Returning null makes the adapter rebind the whole row instead of doing a partial update.
        if (payload.size() == 0)
            return null;
        return payload;
    }
}
