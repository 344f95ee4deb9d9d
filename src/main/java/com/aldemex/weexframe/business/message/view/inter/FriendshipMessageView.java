package com.aldemex.weexframe.business.message.view.inter;

import com.aldemex.weexframe.business.message.model.FriendRequestItem;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.List;

/**
 * 好友申请列表页
 */
public interface FriendshipMessageView {

    void onGetFriendshipMessage(List<TIMFriendFutureItem> infos);

    void onGetFriendshipLastMessage(TIMFriendFutureItem info, long count);

    /**
     * 服务端的好友申请记录（getRequestLogList）
     */
    void refreshFriendRequest(List<FriendRequestItem> infos);

    void loadFriendManageMessageError(String errorMsg);
}
