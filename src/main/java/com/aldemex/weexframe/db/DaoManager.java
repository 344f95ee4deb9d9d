/*
 * Holds one greenDAO DaoSession in an eagerly built singleton. init opens or creates the database
 * file and builds the session. getDaoSession returns null until init has run.
 */
package com.aldemex.weexframe.db;

import android.app.Application;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 本地数据库入口：Application 启动时 init 一次，之后各处通过 getDaoSession 读写
 */
public class DaoManager {

    private static final String DB_NAME = "weexframe.db";
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final DaoManager INSTANCE = new DaoManager();

    private DaoSession daoSession;

    public static DaoManager getInstance() {
        return INSTANCE;
    }

    /**
     * 每次查询都读出新对象，不共用缓存实体
     */
    public void init(Application application) {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored rows do not survive an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(application, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
