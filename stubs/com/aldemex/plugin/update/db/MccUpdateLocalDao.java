// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldemex.plugin.update.module.MccUpdateLocalInfo;

/** 本地升级包记录（按新版本号存，值为是否强制更新） */
public class MccUpdateLocalDao {
    private static final String PREFERENCES_NAME = "mcc_update_local";
    private final SharedPreferences preferences;

    public MccUpdateLocalDao(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** 该版本的记录，没有时为 null */
    public MccUpdateLocalInfo getModel(String version) {
        if (version == null || !preferences.contains(version)) {
            return null;
        }
        return new MccUpdateLocalInfo(version, preferences.getBoolean(version, false));
    }

    public void deleteModel(MccUpdateLocalInfo info) {
        preferences.edit().remove(info.getNewVersion()).apply();
    }
}
