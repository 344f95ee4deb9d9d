/*
 * Saves lists of person rows and reads back the friends or non-friends stored for one login user,
 * through the greenDAO session from DaoManager.
 */
package com.aldemex.weexframe.db.util;

import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.PersonInfoDao;
import com.aldemex.weexframe.db.model.PersonInfo;

import java.util.List;

public class PersonInfoUtil {

    private static PersonInfoDao dao() {
        return DaoManager.getInstance().getDaoSession().getPersonInfoDao();
    }

    public static void insertOrUpdatePersonInfo(List<PersonInfo> list) {
        // One transaction; rows with an existing key are replaced.
        dao().insertOrReplaceInTx(list);
    }

    public static List<PersonInfo> loadMyFriend(String loginUUId, boolean isFriend) {
        // Both conditions must match; passing false returns the stored non-friends of that login
        // user.
        return dao().queryBuilder().where(PersonInfoDao.Properties.LoginUUId.eq(loginUUId),
                PersonInfoDao.Properties.IsFriend.eq(isFriend)).list();
    }
}
