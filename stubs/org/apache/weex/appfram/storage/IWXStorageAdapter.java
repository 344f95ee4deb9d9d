// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.appfram.storage;

import java.util.Map;

/**
 * Key-value storage behind Weex's storage module. Each call answers its listener with
 * {"result": "success"|"failed", "data": value or "undefined"}.
 */
public interface IWXStorageAdapter {
    void setItem(String key, String value, OnResultReceivedListener listener);

    void getItem(String key, OnResultReceivedListener listener);

    void removeItem(String key, OnResultReceivedListener listener);

    interface OnResultReceivedListener {
        void onReceived(Map<String, Object> data);
    }
}
