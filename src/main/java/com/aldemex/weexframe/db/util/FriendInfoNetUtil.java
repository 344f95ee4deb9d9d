/*
 * Reads and writes the friend table through the greenDAO session from DaoManager. Lookups and
 * deletes by friend account are scoped to one login user. The company and keyword searches apply
 * no user filter, so they see friend rows of every stored login user.
 */
package com.aldemex.weexframe.db.util;

import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.FriendInfoNetDao;
import com.aldemex.weexframe.db.UserCompanyInfoDao;
import com.aldemex.weexframe.db.model.UserCompanyInfo;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 好友表：friendIdentifyId 为好友 IM 账号，userId 为所属的登录用户
 */
public class FriendInfoNetUtil {

    private static FriendInfoNetDao dao() {
        return DaoManager.getInstance().getDaoSession().getFriendInfoNetDao();
    }

    public static List<FriendInfoNet> loadAll(String userId) {
        // Only the rows stored for this login user; an empty list when there are none.
        return dao().queryBuilder().where(FriendInfoNetDao.Properties.UserId.eq(userId)).list();
    }

    public static FriendInfoNet queryData(String friendIdentifyId, String userId) {
        // limit(1) keeps unique() from throwing on duplicate rows; it returns the first match or
        // null.
        return dao().queryBuilder().where(FriendInfoNetDao.Properties.FriendIdentifyId.eq(friendIdentifyId),
                FriendInfoNetDao.Properties.UserId.eq(userId)).limit(1).unique();
    }

    public static void insertOrUpdate(FriendInfoNet friendInfoNet) {
        dao().insertOrReplace(friendInfoNet);
    }

    public static void batchInsertOrUpdate(List<FriendInfoNet> list) {
        // One transaction for the whole list, so a failure partway leaves none of it written.
        dao().insertOrReplaceInTx(list);
    }

    public static void delFriend(String friendIdentifyId, String userId) {
        // Deletes directly in SQL; objects already loaded into the session's identity scope are
        // not detached, so a later cached load may still return the removed friend.
        dao().queryBuilder().where(FriendInfoNetDao.Properties.FriendIdentifyId.eq(friendIdentifyId),
                FriendInfoNetDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void delFriendAll() {
        // Clears rows for every login user, not only the current one.
        dao().deleteAll();
    }

    /**
     * 同一机构的好友：按机构成员表中的 IM 账号关联
     */
    public static List<FriendInfoNet> queryFriendByCompanyId(String companyId) {
        // distinct drops repeats the join would give when one IM account matches several company
        // rows.
        QueryBuilder<FriendInfoNet> builder = dao().queryBuilder().distinct();
        builder.join(FriendInfoNetDao.Properties.FriendIdentifyId, UserCompanyInfo.class, UserCompanyInfoDao.Properties.IdentityId)
                .where(UserCompanyInfoDao.Properties.CompanyId.eq(companyId));
        return builder.list();
    }

    /**
     * 备注、姓名或别名包含关键字的好友
     */
    public static List<FriendInfoNet> queryFriendDataByKey(String key) {
        // Wrapped in % on both sides so the key matches anywhere; % or _ typed in the key also act
        // as LIKE wildcards.
        String like = "%" + key + "%";
        return dao().queryBuilder().whereOr(FriendInfoNetDao.Properties.Remark.like(like),
                FriendInfoNetDao.Properties.UserName.like(like), FriendInfoNetDao.Properties.AliasName.like(like)).list();
    }

    /**
     * Same query as queryFriendDataByKey, by another name.
     */
    public static List<FriendInfoNet> searchImFriend(String key) {
        return queryFriendDataByKey(key);
    }
}
