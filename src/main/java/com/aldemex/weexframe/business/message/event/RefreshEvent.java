/*
 * Process-wide Observable whose onRefresh marks the state changed, then notifies every observer
 * synchronously with a null argument.
 */
package com.aldemex.weexframe.business.message.event;

import java.util.Observable;

/**
 * 需要刷新数据的通知（观察者模式）
 */
public class RefreshEvent extends Observable {
    private static final RefreshEvent INSTANCE = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return INSTANCE;
    }

    public void onRefresh() {
        setChanged();
        notifyObservers();
    }
}
