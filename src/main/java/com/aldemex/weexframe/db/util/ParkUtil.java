/*
 * Stores and reads park rows through the greenDAO session from DaoManager, keyed by park id.
 */
package com.aldemex.weexframe.db.util;

import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.ParkModuleDao;

import java.util.List;

/**
 * 社区表，主键为社区id
 */
public class ParkUtil {

    private static ParkModuleDao dao() {
        return DaoManager.getInstance().getDaoSession().getParkModuleDao();
    }

    public static void insertOrUpdate(ParkModule parkModule) {
        dao().insertOrReplace(parkModule);
    }

    public static ParkModule queryByParkId(String parkId) {
        // Loads by primary key; null when the park is not stored.
        return dao().load(parkId);
    }

    public static List<ParkModule> queryAll() {
        // Every stored park, with no user or order filter.
        return dao().loadAll();
    }
}
