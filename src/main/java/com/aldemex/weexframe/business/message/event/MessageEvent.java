/*
 * Keeps one shared object that takes new-message and revoke callbacks from the Tencent IM SDK and
 * passes each one on to java.util.Observer subscribers. A batch from onNewMessages is split, so
 * each message gets its own notifyObservers call, and onNewMessage lets app code push a single
 * message down the same path. A revoke is sent as its TIMMessageLocator rather than a TIMMessage,
 * so observers must check the argument type. It also holds an in-memory list of ids marked
 * do-not-disturb.
 */
package com.aldemex.weexframe.business.message.event;

import android.text.TextUtils;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener {

    private static volatile MessageEvent INSTANCE;
    private List<String> noDisturbToMine = new ArrayList<>();

    private MessageEvent() {
    }

    /**
     * The lock on the whole method means concurrent first calls still create only one instance.
     */
    public static synchronized MessageEvent getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MessageEvent();
        }
        return INSTANCE;
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
    }


    public List<String> getNoDisturbToMine() {
        return noDisturbToMine;
    }

    /**
     * This swaps in the caller's list by reference, so later add and delete calls change that same
     * list.
     */
    public void setNoDisturbToMine(List<String> noDisturbToMine) {
        this.noDisturbToMine = noDisturbToMine;
    }

    /**
     * The contains check keeps ids unique, so adding "u1" twice leaves one entry.
     */
    public void addNoDisturbToMine(String id) {
        if (!noDisturbToMine.contains(id)) {
            noDisturbToMine.add(id);
        }
    }

    public void delNoDisturbToMine(String id) {
        if (noDisturbToMine.contains(id)) {
            noDisturbToMine.remove(id);
        }
    }

    public boolean isNoDisturbToMine(String id) {
        // Null or empty ids return false before the list is searched.
        if (TextUtils.isEmpty(id)) return false;
        return noDisturbToMine.contains(id);
    }

    /**
     * This disables offline push on the given message and returns that same instance, so the call
     * can be chained.
     */
    public static TIMMessage setNoDisturbSetting(TIMMessage msg) {
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setEnabled(false);
        msg.setOfflinePushSettings(settings);
        return msg;
    }


    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            // Observable clears its changed flag after each notify and skips notifying while the
            // flag is unset, so it must be set again for every message.
            setChanged();
            notifyObservers(message);
        }
        return false;
    }

    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        setChanged();
        notifyObservers(locator);
    }

}
