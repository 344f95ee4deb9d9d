// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex;

import android.app.Application;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXEnvironment {
    private static final Map<String, String> customOptions = new ConcurrentHashMap<>();
    private static volatile Application sApplication;
    private static volatile boolean sOpenDebugLog;
    private static volatile boolean sApkDebugable;

    public static void setOpenDebugLog(boolean open) {
        sOpenDebugLog = open;
    }

    public static void setApkDebugable(boolean debugable) {
        sApkDebugable = debugable;
    }

    public static boolean isApkDebugable() {
        return sApkDebugable;
    }

    /** The Application given to {@link WXSDKEngine#initialize}, or null before it. */
    public static Application getApplication() {
        return sApplication;
    }

    static void setApplication(Application application) {
        sApplication = application;
    }

    /** The options given to {@link WXSDKEngine#addCustomOptions}. */
    public static Map<String, String> getCustomOptions() {
        return Collections.unmodifiableMap(customOptions);
    }

    static void addCustomOption(String key, String value) {
        if (key != null && value != null) {
            customOptions.put(key, value);
        }
    }
}
