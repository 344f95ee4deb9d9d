// Stand-in for the TTLock vendor SDK's JSON helper (com.ttlock.bl.sdk, not served by any registry), over Gson.
package com.ttlock.bl.sdk.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
