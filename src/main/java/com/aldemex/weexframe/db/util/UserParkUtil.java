/*
 * Saves and reads each user's selected park through the greenDAO session from DaoManager.
 */
package com.aldemex.weexframe.db.util;

import com.aldemex.weexframe.business.system.park.module.UserParkModule;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.UserParkModuleDao;

/**
 * 用户选中的社区，userId 唯一
 */
public class UserParkUtil {

    private static UserParkModuleDao dao() {
        return DaoManager.getInstance().getDaoSession().getUserParkModuleDao();
    }

    public static UserParkModule queryByUserId(String userId) {
        // null when the user has no saved park; unique() throws if more than one row matches.
        return dao().queryBuilder().where(UserParkModuleDao.Properties.UserId.eq(userId)).unique();
    }

    public static void insertOrReplace(UserParkModule userParkModule) {
        dao().insertOrReplace(userParkModule);
    }
}
