package com.aldemex.weexframe.business.message.event;

import java.util.Observable;

/**
 * 通知观察者刷新
 */
public class RefreshEvent extends Observable {

    private static final RefreshEvent INSTANCE = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return INSTANCE;
    }

    public void onRefresh() {
        setChanged();
        notifyObservers();
    }
}
