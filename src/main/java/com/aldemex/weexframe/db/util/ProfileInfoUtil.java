/*
 * Caches user profiles through the greenDAO session from DaoManager, loading and replacing them by
 * identityId and searching a given set of ids by keyword.
 */
package com.aldemex.weexframe.db.util;

import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.ProfileInfoDao;
import com.aldemex.weexframe.net.response.ProfileInfo;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 用户资料缓存，主键为 identityId
 */
public class ProfileInfoUtil {

    private static ProfileInfoDao dao() {
        return DaoManager.getInstance().getDaoSession().getProfileInfoDao();
    }

    public static ProfileInfo queryData(String identityId) {
        // null when no profile is cached for this id.
        return dao().load(identityId);
    }

    public static void insertOrUpdate(ProfileInfo profileInfo) {
        dao().insertOrReplace(profileInfo);
    }

    public static void delProfileInfoAll() {
        // Empties the whole profile cache.
        dao().deleteAll();
    }

    /**
     * identityIds 中备注、姓名或别名包含关键字的资料
     */
    public static List<ProfileInfo> queryProfileByIdentifyIds(List<String> identityIds, String key) {
        String like = "%" + key + "%";
        QueryBuilder<ProfileInfo> builder = dao().queryBuilder();
        // The id list and the keyword are ANDed; builder.or() groups the three LIKE checks so a
        // match in any one of remark, user name or alias is enough. Example: ids [a, b] with key
        // "li" returns only a or b rows containing "li".
        return builder.where(ProfileInfoDao.Properties.IdentityId.in(identityIds),
                builder.or(ProfileInfoDao.Properties.Remark.like(like), ProfileInfoDao.Properties.UserName.like(like),
                        ProfileInfoDao.Properties.AliasName.like(like))).list();
    }
}
