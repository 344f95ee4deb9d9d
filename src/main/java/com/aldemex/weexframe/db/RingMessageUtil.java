/*
 * Static helpers over RingMessageInfoDao, fetched from DaoManager's session on each call, so
 * DaoManager.init must run first.
 */
package com.aldemex.weexframe.db;

import com.aldemex.weexframe.db.model.RingMessageInfo;

/**
 * 待响铃的业务消息，每个会话、每条消息一行
 */
public class RingMessageUtil {

    private static RingMessageInfoDao dao() {
        return DaoManager.getInstance().getDaoSession().getRingMessageInfoDao();
    }

    public static void insertOrUpdate(RingMessageInfo info) {
        // A row with the same key is replaced instead of causing a conflict.
        dao().insertOrReplace(info);
    }

    public static void delDataBySessionId(String sessionId) {
        // This deletes in one SQL statement. Skipping the detach step is fine here because
        // DaoManager opens the session with IdentityScopeType.None, so no entities are cached.
        dao().queryBuilder().where(RingMessageInfoDao.Properties.SessionId.eq(sessionId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void delDataBySessionIdAndMessageId(String sessionId, String messageId) {
        // Both conditions must match, so only that one message of that session is removed.
        dao().queryBuilder().where(RingMessageInfoDao.Properties.SessionId.eq(sessionId),
                RingMessageInfoDao.Properties.MessageId.eq(messageId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
