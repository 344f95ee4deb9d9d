/*
 * Reads and writes conversation settings through the greenDAO session held by DaoManager, looking
 * up one row by dialogue id and user uuid.
 */
package com.aldemex.weexframe.db.util;

import com.aldemex.weexframe.db.ConversationSettingDao;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.model.ConversationSetting;

/**
 * 会话设置，每个会话、每个登录用户一行
 */
public class ConversationSettingUtil {

    /**
     * Looked up on every call rather than kept in a field.
     */
    private static ConversationSettingDao dao() {
        return DaoManager.getInstance().getDaoSession().getConversationSettingDao();
    }

    /**
     * Matches both keys; unique() returns null when no row matches and throws if the pair matches
     * more than one row.
     */
    public static ConversationSetting queryData(String dialogueId, String uuid) {
        return dao().queryBuilder().where(ConversationSettingDao.Properties.DialogueId.eq(dialogueId),
                ConversationSettingDao.Properties.Uuid.eq(uuid)).unique();
    }

    /**
     * 同一会话和用户已有的行被替换
     */
    public static void insertOrUpdate(ConversationSetting setting) {
        dao().insertOrReplace(setting);
    }
}
