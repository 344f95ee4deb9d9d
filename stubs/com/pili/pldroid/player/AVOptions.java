// Stand-in for Qiniu's PLDroidPlayer (a native media player), which no registry serves.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/** The player's options, by name. */
public class AVOptions {
    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String name, int value) {
        options.put(name, value);
    }

    public void setString(String name, String value) {
        options.put(name, value);
    }

    public int getInteger(String name, int defaultValue) {
        Object value = options.get(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String name) {
        Object value = options.get(name);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public String toString() {
        return options.toString();
    }
}
