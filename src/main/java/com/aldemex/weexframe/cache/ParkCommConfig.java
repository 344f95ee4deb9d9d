/*
 * Stores and reads per-park on/off switches in SPManager, keyed by park id and item number.
 */
package com.aldemex.weexframe.cache;

import com.bellelia.utils.SPManager;

/**
 * 园区通用配置开关（如 8 banner、9 服务分类）：服务端值 "on" 表示开启，按园区和配置项存在 SP 中
 */
public class ParkCommConfig {
    private static final String KEY_PREFIX = "PARK_COMM_CONFIG_";
    private static final String VALUE_ON = "on";

    /**
     * The match ignores case, so "ON" and "On" both count. A null value gives false.
     */
    public static boolean isEnabled(String value) {
        return VALUE_ON.equalsIgnoreCase(value);
    }

    public static void setItemEnable(String parkId, int item, String value) {
        // For example, parkId "p1" and item 8 give the key "PARK_COMM_CONFIG_p1_8". A null value
        // is stored as "", which reads back as off.
        SPManager.getInstance().putString(KEY_PREFIX + parkId + "_" + item, value == null ? "" : value);
    }

    public static boolean isItemEnable(String parkId, int item) {
        // A missing key reads as "", so an item that was never set counts as off.
        return isEnabled(SPManager.getInstance().getString(KEY_PREFIX + parkId + "_" + item, ""));
    }
}
