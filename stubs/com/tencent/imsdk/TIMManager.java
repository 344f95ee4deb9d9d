// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * getInstance() is the app's session: login sets its user, whose new messages go to its
 * listeners. getInstanceById(id) is a session already logged in as id (the SDK's multi-account
 * API), so another user can send through the same API.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager(null);
    private static final Map<String, TIMManager> BY_ID = new HashMap<>();
    private volatile String loginUser;
    private volatile boolean initialized;
    final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    TIMUserConfig userConfig;
    private TIMOfflinePushSettings pushSettings;
    private TIMOfflinePushToken pushToken;

    private TIMManager(String user) {
        loginUser = user;
        initialized = user != null;
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public static synchronized TIMManager getInstanceById(String identifier) {
        TIMManager m = BY_ID.get(identifier);
        if (m == null) {
            BY_ID.put(identifier, m = new TIMManager(identifier));
        }
        return m;
    }

    static synchronized List<TIMManager> sessionsOf(String user) {
        List<TIMManager> out = new ArrayList<>();
        for (TIMManager m : BY_ID.values()) {
            if (user.equals(m.getLoginUser())) {
                out.add(m);
            }
        }
        if (user.equals(INSTANCE.getLoginUser())) {
            out.add(INSTANCE);
        }
        return out;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        initialized = true;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /** Fails with 6013 before init; the signature is not checked. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (!initialized) {
            IMStore.fail(cb, 6013, "sdk not initialized");
        } else if (identifier == null || identifier.isEmpty()) {
            IMStore.fail(cb, 6017, "invalid identifier");
        } else {
            loginUser = identifier;
            IMStore.ok(cb);
        }
    }

    public void logout(TIMCallBack cb) {
        loginUser = null;
        IMStore.ok(cb);
    }

    /** "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser == null ? "" : loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return IMStore.conversation(getLoginUser(), type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        pushSettings = settings;
    }

    /** Binds the device's vendor push token to the logged-in account; refused (6014) when no one is logged in. */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        if (loginUser == null) {
            if (cb != null) {
                cb.onError(6014, "not logged in");
            }
            return;
        }
        pushToken = token;
        if (cb != null) {
            cb.onSuccess();
        }
    }

    public TIMOfflinePushToken getOfflinePushToken() {
        return pushToken;
    }
}
