/*
 * Writes a key/value pair through the Weex engine's storage adapter and reports success as a
 * boolean to an optional listener. With no adapter registered, the listener is told false straight
 * away on the calling thread.
 */
package com.aldemex.weexframe.util;

import android.support.annotation.NonNull;

import java.util.Map;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.appfram.storage.IWXStorageAdapter;

/**
 * 描述：     weex本地存储
 */
public class WeexStorageUtils {
    public static void putValue(@NonNull String key, @NonNull String value, final OnStorageListener listener) {
        IWXStorageAdapter adapter = WXSDKEngine.getIWXStorageAdapter();
        if (adapter != null) {
            adapter.setItem(key, value, new IWXStorageAdapter.OnResultReceivedListener() {
                @Override
                public void onReceived(Map<String, Object> data) {
                    boolean result = false;
                    Object obj = data.get("result");
                    if (obj != null) {
                        // Only a "result" entry whose string form is "success" counts as success;
                        // a missing entry or any other value reports false.
                        result = "success".equals(obj.toString());
                    }
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    public interface OnStorageListener {
        void onResult(boolean success);
    }
}
