/*
 * An event carrying an action type code and an optional map of string extras. The map is created
 * on the first addExtra, so getExtra() returns null for an event with no extras. Int values are
 * stored as decimal strings, and a repeated key replaces the earlier value.
 */
package com.aldemex.vhome.link.other;

import java.util.HashMap;
import java.util.Map;

public class VLinkEvent {

    public VLinkEvent(int actionType) {
        this.actionType = actionType;
    }

    /**
     * 视频截图
     */
    public static final int ACTION_LIVE_TAKE_PHOTO = 1 << 0;

    public int actionType;
    private Map<String, String> extra;

    public Map<String, String> getExtra() {
        return extra;
    }

    public void addExtra(String key, String value) {
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.put(key, value);
    }

    public void addExtra(String key, int value) {
        addExtra(key, String.valueOf(value));
    }
}
