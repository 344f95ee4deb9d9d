package com.aldemex.weexframe.business.message.view.inter;

import com.tencent.imsdk.ext.sns.TIMFriendStatus;

/**
 * 好友资料页的好友关系操作结果
 */
public interface FriendshipManageView {

    void addFriendFailed(String msg);

    void addFriendSuccess(boolean resultSucc, boolean resultEmpty, String resultError, String resultDetail);

    void onAddFriend(TIMFriendStatus status);

    void onDelFriend(TIMFriendStatus status);

    void onChangeGroup(TIMFriendStatus status, String groupName);
}
