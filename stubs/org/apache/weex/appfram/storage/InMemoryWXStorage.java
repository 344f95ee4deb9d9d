// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.appfram.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The storage used when InitConfig names none. It keeps items in memory for the process and
 * answers each listener at once on the calling thread (the runtime's SQLite storage answers later,
 * on a worker thread). A null listener is allowed.
 */
public class InMemoryWXStorage implements IWXStorageAdapter {
    private final Map<String, String> items = new ConcurrentHashMap<>();

    @Override
    public void setItem(String key, String value, OnResultReceivedListener listener) {
        boolean ok = key != null && value != null;
        if (ok) {
            items.put(key, value);
        }
        answer(listener, ok, null);
    }

    @Override
    public void getItem(String key, OnResultReceivedListener listener) {
        String value = key == null ? null : items.get(key);
        answer(listener, value != null, value);
    }

    @Override
    public void removeItem(String key, OnResultReceivedListener listener) {
        answer(listener, key != null && items.remove(key) != null, null);
    }

    private static void answer(OnResultReceivedListener listener, boolean ok, String data) {
        if (listener == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("result", ok ? "success" : "failed");
        result.put("data", data != null ? data : "undefined");
        listener.onReceived(result);
    }
}
