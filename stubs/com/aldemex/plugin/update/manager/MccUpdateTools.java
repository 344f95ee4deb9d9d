// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.manager;

import android.content.Context;

import com.aldemex.plugin.update.db.MccUpdateLocalDao;
import com.aldemex.plugin.update.module.MccUpdateLocalInfo;

public class MccUpdateTools {

    /** 本地已有的该版本升级包记录，没有时为 null */
    public static MccUpdateLocalInfo getUpdateLocalInfo(Context context, String version) {
        return new MccUpdateLocalDao(context).getModel(version);
    }
}
