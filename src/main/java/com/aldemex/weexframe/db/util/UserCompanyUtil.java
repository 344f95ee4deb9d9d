/*
 * Writes and clears user company rows through the greenDAO session from DaoManager; reads of this
 * table happen through FriendInfoNetUtil's join.
 */
package com.aldemex.weexframe.db.util;

import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.UserCompanyInfoDao;
import com.aldemex.weexframe.db.model.UserCompanyInfo;

import java.util.List;

/**
 * 用户所属机构，每个 IM 账号在每个机构一行
 */
public class UserCompanyUtil {

    private static UserCompanyInfoDao dao() {
        return DaoManager.getInstance().getDaoSession().getUserCompanyInfoDao();
    }

    public static void batchInsertOrUpdate(List<UserCompanyInfo> list) {
        // One transaction; rows with an existing key are replaced.
        dao().insertOrReplaceInTx(list);
    }

    public static void delAllUserCompany() {
        // Removes every row, for all accounts.
        dao().deleteAll();
    }
}
