// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk.ext.sns;

/** In the SDK's order: callers switch on ordinal() (0 failed, 1 success, 8 not a friend). */
public enum TIMFriendStatus {
    TIM_FRIEND_STATUS_UNKNOWN,
    TIM_FRIEND_STATUS_SUCC,
    TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST,
    TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD,
    TIM_ADD_FRIEND_STATUS_SELF_FRIEND_FULL,
    TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND,
    TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST,
    TIM_ADD_FRIEND_STATUS_PENDING,
    TIM_DEL_FRIEND_STATUS_NO_FRIEND
}
