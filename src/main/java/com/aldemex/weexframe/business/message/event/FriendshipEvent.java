/*
 * Process-wide Observable that tells registered observers about friend additions and removals.
 * Each call wraps the list in a NotifyCmd whose type tells observers how to cast data: a list of
 * user profiles for ADD, a list of identifier strings for DEL.
 */
package com.aldemex.weexframe.business.message.event;

import com.tencent.imsdk.TIMUserProfile;

import java.util.List;
import java.util.Observable;

/**
 * 好友关系变化的通知（观察者模式）：NotifyCmd 的 type 为变化类型，data 为涉及的用户
 */
public class FriendshipEvent extends Observable {
    private static final FriendshipEvent INSTANCE = new FriendshipEvent();

    public enum NotifyType {
        ADD,
        DEL
    }

    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        /**
         * Package-private, so only code in this package can build commands.
         */
        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public static FriendshipEvent getInstance() {
        return INSTANCE;
    }

    /**
     * 新增了好友：data 为他们的 TIMUserProfile
     */
    public void onAddFriends(List<TIMUserProfile> users) {
        // setChanged must come first; without it notifyObservers delivers nothing. Observers run
        // synchronously on the caller's thread.
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.ADD, users));
    }

    /**
     * 删除了好友：data 为他们的 identifier
     */
    public void onDelFriends(List<String> identifiers) {
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.DEL, identifiers));
    }
}
