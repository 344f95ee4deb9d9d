/*
 * Click callback for group member rows, giving the position and member profile.
 */
package com.aldemex.weexframe.listener;

import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;

public interface OnGroupMemberItemClickListener {
    void onItemClickListener(int position, GroupMemberProfileInfo model);
}
