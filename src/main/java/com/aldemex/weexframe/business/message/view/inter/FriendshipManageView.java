/*
 * Callbacks for a profile screen, receiving the results of adding or deleting a friend and moving
 * one to another friend group.
 */
package com.aldemex.weexframe.business.message.view.inter;

import com.tencent.imsdk.ext.sns.TIMFriendStatus;

/**
 * 个人资料页：加好友、删好友、改分组的结果
 */
public interface FriendshipManageView {

    void addFriendFailed(String msg);

    void addFriendSuccess(boolean resultSucc, boolean resultEmpty, String resultError, String resultDetail);

    void onAddFriend(TIMFriendStatus timFriendStatus);

    void onDelFriend(TIMFriendStatus status);

    void onChangeGroup(TIMFriendStatus status, String groupName);
}
