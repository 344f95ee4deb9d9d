/*
 * Stores and reads cached home data through the greenDAO session from DaoManager, keyed by user,
 * park and type.
 */
package com.aldemex.weexframe.db.util;

import com.aldemex.weexframe.cache.DataCacheModel;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.DataCacheModelDao;

/**
 * 首页数据缓存，每个用户、社区、类型一行
 */
public class DataCacheUtil {

    private static DataCacheModelDao dao() {
        return DaoManager.getInstance().getDaoSession().getDataCacheModelDao();
    }

    /**
     * 同一用户、社区和类型已有的行被替换
     */
    public static void insertOrUpdate(DataCacheModel model) {
        dao().insertOrReplace(model);
    }

    /**
     * All three conditions must match; returns null when nothing is cached for that combination,
     * and unique() throws if more than one row matches.
     */
    public static DataCacheModel queryDataCache(String userId, String parkId, int type) {
        return dao().queryBuilder().where(DataCacheModelDao.Properties.UserId.eq(userId),
                DataCacheModelDao.Properties.ParkId.eq(parkId), DataCacheModelDao.Properties.Type.eq(type)).unique();
    }
}
