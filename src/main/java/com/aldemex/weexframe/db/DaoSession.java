/*
 * Bundles twenty greenDAO data access objects over one database connection so that callers reach
 * every table through a single session object. The constructor takes the shared per-DAO
 * configurations, clones each one, gives each clone an identity scope of the requested kind,
 * builds the matching DAO from it and registers that DAO under its entity class. The cloned
 * configs are the state that the DAOs and clear() share. The getters hand out the DAO instances
 * built in the constructor, so callers obtain the session first and then fetch DAOs from it.
 */
package com.aldemex.weexframe.db;

import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.search.model.SearchHistoryModel;
import com.aldemex.weexframe.business.service.model.NoticeDataModel;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.business.system.park.module.UserParkModule;
import com.aldemex.weexframe.business.system.park.module.VisitedParkModel;
import com.aldemex.weexframe.cache.DataCacheModel;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.model.DeleteGroupMessageTime;
import com.aldemex.weexframe.db.model.ErrorMessageInfo;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.model.IMGroupUserInfo;
import com.aldemex.weexframe.db.model.PersonInfo;
import com.aldemex.weexframe.db.model.RingMessageInfo;
import com.aldemex.weexframe.db.model.UserCompanyInfo;
import com.aldemex.weexframe.db.model.UserInfo;
import com.aldemex.weexframe.net.response.ProfileInfo;
import com.aldemex.weexframe.pay.PayChannel;
import com.aldemex.weexframe.util.tencent.IMPushModule;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends greenDAO's AbstractDaoSession, which keeps the entity-class-to-DAO registry filled by
 * registerDao and supplies generic insert, update, delete and load methods that route an entity to
 * its registered DAO.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned configuration per entity table; each holds this session's identity scope for that
     * table and is kept as a field so that clear() can reach it after construction.
     */
    private final DaoConfig friendInfoNetDaoConfig;
    private final DaoConfig searchHistoryModelDaoConfig;
    private final DaoConfig noticeDataModelDaoConfig;
    private final DaoConfig parkModuleDaoConfig;
    private final DaoConfig userParkModuleDaoConfig;
    private final DaoConfig visitedParkModelDaoConfig;
    private final DaoConfig dataCacheModelDaoConfig;
    private final DaoConfig conversationSettingDaoConfig;
    private final DaoConfig deleteGroupMessageTimeDaoConfig;
    private final DaoConfig errorMessageInfoDaoConfig;
    private final DaoConfig groupMemberProfileInfoDaoConfig;
    private final DaoConfig groupProfileInfoDaoConfig;
    private final DaoConfig iMGroupUserInfoDaoConfig;
    private final DaoConfig personInfoDaoConfig;
    private final DaoConfig ringMessageInfoDaoConfig;
    private final DaoConfig userCompanyInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig profileInfoDaoConfig;
    private final DaoConfig payChannelDaoConfig;
    private final DaoConfig iMPushModuleDaoConfig;

    /**
     * DAOs built once in the constructor and never reassigned; each getter below returns the same
     * instance for the life of the session.
     */
    private final FriendInfoNetDao friendInfoNetDao;
    private final SearchHistoryModelDao searchHistoryModelDao;
    private final NoticeDataModelDao noticeDataModelDao;
    private final ParkModuleDao parkModuleDao;
    private final UserParkModuleDao userParkModuleDao;
    private final VisitedParkModelDao visitedParkModelDao;
    private final DataCacheModelDao dataCacheModelDao;
    private final ConversationSettingDao conversationSettingDao;
    private final DeleteGroupMessageTimeDao deleteGroupMessageTimeDao;
    private final ErrorMessageInfoDao errorMessageInfoDao;
    private final GroupMemberProfileInfoDao groupMemberProfileInfoDao;
    private final GroupProfileInfoDao groupProfileInfoDao;
    private final IMGroupUserInfoDao iMGroupUserInfoDao;
    private final PersonInfoDao personInfoDao;
    private final RingMessageInfoDao ringMessageInfoDao;
    private final UserCompanyInfoDao userCompanyInfoDao;
    private final UserInfoDao userInfoDao;
    private final ProfileInfoDao profileInfoDao;
    private final PayChannelDao payChannelDao;
    private final IMPushModuleDao iMPushModuleDao;

    /**
     * type chooses the identity scope for every table alike: for example,
     * IdentityScopeType.Session caches loaded entities by key so that two loads of the same row
     * return one object, while IdentityScopeType.None caches nothing. daoConfigMap must hold an
     * entry for each of the twenty DAO classes; a missing one makes get return null, and the clone
     * call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the connection to the base session, which the registered DAOs and its transaction
        // helpers share.
        super(db);

        // Cloning first means the scope created on the next line belongs to this session alone, so
        // two sessions built from the same map do not share cached entities.
        friendInfoNetDaoConfig = daoConfigMap.get(FriendInfoNetDao.class).clone();
        friendInfoNetDaoConfig.initIdentityScope(type);

        // The same clone-then-scope pair repeats for each table; the tables are independent, so
        // their order does not matter, but every pair must finish before its DAO is built below.
        searchHistoryModelDaoConfig = daoConfigMap.get(SearchHistoryModelDao.class).clone();
        searchHistoryModelDaoConfig.initIdentityScope(type);

        noticeDataModelDaoConfig = daoConfigMap.get(NoticeDataModelDao.class).clone();
        noticeDataModelDaoConfig.initIdentityScope(type);

        parkModuleDaoConfig = daoConfigMap.get(ParkModuleDao.class).clone();
        parkModuleDaoConfig.initIdentityScope(type);

        userParkModuleDaoConfig = daoConfigMap.get(UserParkModuleDao.class).clone();
        userParkModuleDaoConfig.initIdentityScope(type);

        visitedParkModelDaoConfig = daoConfigMap.get(VisitedParkModelDao.class).clone();
        visitedParkModelDaoConfig.initIdentityScope(type);

        dataCacheModelDaoConfig = daoConfigMap.get(DataCacheModelDao.class).clone();
        dataCacheModelDaoConfig.initIdentityScope(type);

        conversationSettingDaoConfig = daoConfigMap.get(ConversationSettingDao.class).clone();
        conversationSettingDaoConfig.initIdentityScope(type);

        deleteGroupMessageTimeDaoConfig = daoConfigMap.get(DeleteGroupMessageTimeDao.class).clone();
        deleteGroupMessageTimeDaoConfig.initIdentityScope(type);

        errorMessageInfoDaoConfig = daoConfigMap.get(ErrorMessageInfoDao.class).clone();
        errorMessageInfoDaoConfig.initIdentityScope(type);

        groupMemberProfileInfoDaoConfig = daoConfigMap.get(GroupMemberProfileInfoDao.class).clone();
        groupMemberProfileInfoDaoConfig.initIdentityScope(type);

        groupProfileInfoDaoConfig = daoConfigMap.get(GroupProfileInfoDao.class).clone();
        groupProfileInfoDaoConfig.initIdentityScope(type);

        iMGroupUserInfoDaoConfig = daoConfigMap.get(IMGroupUserInfoDao.class).clone();
        iMGroupUserInfoDaoConfig.initIdentityScope(type);

        personInfoDaoConfig = daoConfigMap.get(PersonInfoDao.class).clone();
        personInfoDaoConfig.initIdentityScope(type);

        ringMessageInfoDaoConfig = daoConfigMap.get(RingMessageInfoDao.class).clone();
        ringMessageInfoDaoConfig.initIdentityScope(type);

        userCompanyInfoDaoConfig = daoConfigMap.get(UserCompanyInfoDao.class).clone();
        userCompanyInfoDaoConfig.initIdentityScope(type);

        // Each table gets its own scope object, so a UserInfo and a PersonInfo with the same key
        // are cached separately, and clearing one scope leaves the others intact.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        profileInfoDaoConfig = daoConfigMap.get(ProfileInfoDao.class).clone();
        profileInfoDaoConfig.initIdentityScope(type);

        payChannelDaoConfig = daoConfigMap.get(PayChannelDao.class).clone();
        payChannelDaoConfig.initIdentityScope(type);

        iMPushModuleDaoConfig = daoConfigMap.get(IMPushModuleDao.class).clone();
        iMPushModuleDaoConfig.initIdentityScope(type);

        // Every DAO is built from its already scoped config and given this session; a greenDAO DAO
        // picks up the config's identity scope when constructed, so building it before
        // initIdentityScope would leave it without caching.
        friendInfoNetDao = new FriendInfoNetDao(friendInfoNetDaoConfig, this);
        searchHistoryModelDao = new SearchHistoryModelDao(searchHistoryModelDaoConfig, this);
        noticeDataModelDao = new NoticeDataModelDao(noticeDataModelDaoConfig, this);
        parkModuleDao = new ParkModuleDao(parkModuleDaoConfig, this);
        userParkModuleDao = new UserParkModuleDao(userParkModuleDaoConfig, this);
        visitedParkModelDao = new VisitedParkModelDao(visitedParkModelDaoConfig, this);
        dataCacheModelDao = new DataCacheModelDao(dataCacheModelDaoConfig, this);
        conversationSettingDao = new ConversationSettingDao(conversationSettingDaoConfig, this);
        deleteGroupMessageTimeDao = new DeleteGroupMessageTimeDao(deleteGroupMessageTimeDaoConfig, this);
        errorMessageInfoDao = new ErrorMessageInfoDao(errorMessageInfoDaoConfig, this);
        groupMemberProfileInfoDao = new GroupMemberProfileInfoDao(groupMemberProfileInfoDaoConfig, this);
        groupProfileInfoDao = new GroupProfileInfoDao(groupProfileInfoDaoConfig, this);
        iMGroupUserInfoDao = new IMGroupUserInfoDao(iMGroupUserInfoDaoConfig, this);
        personInfoDao = new PersonInfoDao(personInfoDaoConfig, this);
        ringMessageInfoDao = new RingMessageInfoDao(ringMessageInfoDaoConfig, this);
        userCompanyInfoDao = new UserCompanyInfoDao(userCompanyInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        profileInfoDao = new ProfileInfoDao(profileInfoDaoConfig, this);
        payChannelDao = new PayChannelDao(payChannelDaoConfig, this);
        iMPushModuleDao = new IMPushModuleDao(iMPushModuleDaoConfig, this);

        // Registration keys each DAO by its entity class, which lets the base session's generic
        // methods, such as insert(entity) or load(UserInfo.class, key), find the right DAO; an
        // entity class not registered here has no DAO in this session.
        registerDao(FriendInfoNet.class, friendInfoNetDao);
        registerDao(SearchHistoryModel.class, searchHistoryModelDao);
        registerDao(NoticeDataModel.class, noticeDataModelDao);
        registerDao(ParkModule.class, parkModuleDao);
        registerDao(UserParkModule.class, userParkModuleDao);
        registerDao(VisitedParkModel.class, visitedParkModelDao);
        registerDao(DataCacheModel.class, dataCacheModelDao);
        registerDao(ConversationSetting.class, conversationSettingDao);
        registerDao(DeleteGroupMessageTime.class, deleteGroupMessageTimeDao);
        registerDao(ErrorMessageInfo.class, errorMessageInfoDao);
        registerDao(GroupMemberProfileInfo.class, groupMemberProfileInfoDao);
        registerDao(GroupProfileInfo.class, groupProfileInfoDao);
        registerDao(IMGroupUserInfo.class, iMGroupUserInfoDao);
        registerDao(PersonInfo.class, personInfoDao);
        registerDao(RingMessageInfo.class, ringMessageInfoDao);
        registerDao(UserCompanyInfo.class, userCompanyInfoDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(ProfileInfo.class, profileInfoDao);
        registerDao(PayChannel.class, payChannelDao);
        registerDao(IMPushModule.class, iMPushModuleDao);
    }
    
    /**
     * Empties the identity scope of every table, so later loads read rows from the database again
     * instead of returning cached objects; stored rows are untouched. With IdentityScopeType.None
     * the configs hold no scope and each call does nothing. Call it after the database is changed
     * outside these DAOs, for example by raw SQL, so cached objects do not hide the new values.
     */
    public void clear() {
        friendInfoNetDaoConfig.clearIdentityScope();
        searchHistoryModelDaoConfig.clearIdentityScope();
        noticeDataModelDaoConfig.clearIdentityScope();
        parkModuleDaoConfig.clearIdentityScope();
        userParkModuleDaoConfig.clearIdentityScope();
        visitedParkModelDaoConfig.clearIdentityScope();
        dataCacheModelDaoConfig.clearIdentityScope();
        conversationSettingDaoConfig.clearIdentityScope();
        deleteGroupMessageTimeDaoConfig.clearIdentityScope();
        errorMessageInfoDaoConfig.clearIdentityScope();
        groupMemberProfileInfoDaoConfig.clearIdentityScope();
        groupProfileInfoDaoConfig.clearIdentityScope();
        iMGroupUserInfoDaoConfig.clearIdentityScope();
        personInfoDaoConfig.clearIdentityScope();
        ringMessageInfoDaoConfig.clearIdentityScope();
        userCompanyInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        profileInfoDaoConfig.clearIdentityScope();
        payChannelDaoConfig.clearIdentityScope();
        iMPushModuleDaoConfig.clearIdentityScope();
    }

    /**
     * Getters only return the field; they create nothing and can be called repeatedly at no cost.
     */
    public FriendInfoNetDao getFriendInfoNetDao() {
        return friendInfoNetDao;
    }

    public SearchHistoryModelDao getSearchHistoryModelDao() {
        return searchHistoryModelDao;
    }

    public NoticeDataModelDao getNoticeDataModelDao() {
        return noticeDataModelDao;
    }

    public ParkModuleDao getParkModuleDao() {
        return parkModuleDao;
    }

    public UserParkModuleDao getUserParkModuleDao() {
        return userParkModuleDao;
    }

    public VisitedParkModelDao getVisitedParkModelDao() {
        return visitedParkModelDao;
    }

    public DataCacheModelDao getDataCacheModelDao() {
        return dataCacheModelDao;
    }

    public ConversationSettingDao getConversationSettingDao() {
        return conversationSettingDao;
    }

    public DeleteGroupMessageTimeDao getDeleteGroupMessageTimeDao() {
        return deleteGroupMessageTimeDao;
    }

    public ErrorMessageInfoDao getErrorMessageInfoDao() {
        return errorMessageInfoDao;
    }

    public GroupMemberProfileInfoDao getGroupMemberProfileInfoDao() {
        return groupMemberProfileInfoDao;
    }

    public GroupProfileInfoDao getGroupProfileInfoDao() {
        return groupProfileInfoDao;
    }

    public IMGroupUserInfoDao getIMGroupUserInfoDao() {
        return iMGroupUserInfoDao;
    }

    public PersonInfoDao getPersonInfoDao() {
        return personInfoDao;
    }

    public RingMessageInfoDao getRingMessageInfoDao() {
        return ringMessageInfoDao;
    }

    public UserCompanyInfoDao getUserCompanyInfoDao() {
        return userCompanyInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public ProfileInfoDao getProfileInfoDao() {
        return profileInfoDao;
    }

    public PayChannelDao getPayChannelDao() {
        return payChannelDao;
    }

    /**
     * Returns the DAO registered for IMPushModule; like every getter here, it is the same instance
     * the base session uses when an IMPushModule entity is passed to its generic methods.
     */
    public IMPushModuleDao getIMPushModuleDao() {
        return iMPushModuleDao;
    }
}
