/*
 * Process-wide key-value store over one private SharedPreferences file named
 * SPConstants.SHARED_NAME. One eagerly created instance holds the preferences handle. Every getter
 * and setter goes through sp(), which initialises from YCBaseApplication's Context if init was
 * never called. Writes use apply, which updates memory at once and writes to disk asynchronously.
 */
package com.bellelia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellelia.base.YCBaseApplication;
import com.bellelia.constants.SPConstants;

/**
 * 本地缓存，存于 SharedPreferences（SPConstants.SHARED_NAME）。未 init 时使用 YCBaseApplication 的 Context。
 */
public class SPManager {
    private static final SPManager INSTANCE = new SPManager();

    private SharedPreferences sp;

    public static SPManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the application Context so the singleton never holds an Activity; calling init again
     * replaces the handle with one for the same file.
     */
    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SPConstants.SHARED_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Lazy fallback for callers that run before init.
     */
    private SharedPreferences sp() {
        if (sp == null) {
            init(YCBaseApplication.getContext());
        }
        return sp;
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as "" rather than null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return sp().getLong(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
