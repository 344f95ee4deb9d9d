/*
 * Callbacks for the friend-request screen, receiving pending requests, the latest request with a
 * count, request records and load errors.
 */
package com.aldemex.weexframe.business.message.view.inter;

import com.aldemex.weexframe.business.message.model.FriendRequestItem;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.List;

/**
 * 好友申请页：未决请求和申请记录
 */
public interface FriendshipMessageView {

    void onGetFriendshipMessage(List<TIMFriendFutureItem> infos);

    void onGetFriendshipLastMessage(TIMFriendFutureItem info, long count);

    void refreshFriendRequest(List<FriendRequestItem> infos);

    void loadFriendManageMessageError(String errorMsg);
}
