package com.aldemex.weexframe.business.message.event;

import java.util.Observable;

/**
 * 好友关系变化的通知，观察者收到 NotifyCmd
 */
public class FriendshipEvent extends Observable {

    public enum NotifyType {
        ADD, DEL
    }

    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final FriendshipEvent INSTANCE = new FriendshipEvent();

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        return INSTANCE;
    }
}
