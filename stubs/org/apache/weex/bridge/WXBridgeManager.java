// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.bridge;

public class WXBridgeManager {
    private static volatile String globalConfig = "none";

    /** Keeps the config string the JS engine would receive (e.g. "wson_on"). */
    public static void updateGlobalConfig(String config) {
        globalConfig = config;
    }

    public static String getGlobalConfig() {
        return globalConfig;
    }
}
