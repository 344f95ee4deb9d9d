/*
 * Returns every IMGroupUserInfo row whose UserId equals the given id, read through DaoManager's
 * shared session.
 */
package com.aldemex.weexframe.db;

import com.aldemex.weexframe.db.model.IMGroupUserInfo;

import java.util.List;

public class IMGroupUserInfoUtil {

    public static List<IMGroupUserInfo> queryUserInfoById(String userId) {
        return DaoManager.getInstance().getDaoSession().getIMGroupUserInfoDao().queryBuilder()
                .where(IMGroupUserInfoDao.Properties.UserId.eq(userId)).list();
    }
}
