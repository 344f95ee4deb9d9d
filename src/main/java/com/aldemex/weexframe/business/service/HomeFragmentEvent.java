/*
 * Carries an action code plus optional string extras for handlers of home-screen events.
 */
package com.aldemex.weexframe.business.service;

import java.util.HashMap;
import java.util.Map;

public class HomeFragmentEvent {
    public static final int ACTION_REFRESH_NOTICE_FRAME = 1;


    private Map<String, String> extra;
    public int actionType;

    public HomeFragmentEvent(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Null until the first addExtra call. A repeated key replaces the earlier value, and int
     * values are stored as their decimal string.
     */
    public Map<String, String> getExtra() {
        return extra;
    }

    public void addExtra(String key, String value) {
        if (extra == null) extra = new HashMap<>();
        extra.put(key, value);
    }

    public void addExtra(String key, int value) {
        addExtra(key, String.valueOf(value));
    }
}
