/*
 * Keeps cached group profiles and group member rows in two greenDAO tables reached through the
 * DaoManager session. The update helpers load a stored row, change one field and write it back,
 * doing nothing when the row is absent. Deleting a group removes its profile first and then its
 * members in a separate statement. The bulk deletes run as SQL deletes without detaching
 * already-loaded entities.
 */
package com.aldemex.weexframe.db.util;

import android.text.TextUtils;

import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.DaoSession;
import com.aldemex.weexframe.db.GroupMemberProfileInfoDao;
import com.aldemex.weexframe.db.GroupProfileInfoDao;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 群资料表(主键群id)和群成员表(主键 groupOnlyId)
 */
public class GroupUtil {

    private static DaoSession session() {
        return DaoManager.getInstance().getDaoSession();
    }

    private static GroupProfileInfoDao groupDao() {
        return session().getGroupProfileInfoDao();
    }

    private static GroupMemberProfileInfoDao memberDao() {
        return session().getGroupMemberProfileInfoDao();
    }

    public static GroupProfileInfo queryGroupProfileInfo(String groupId) {
        // Loads by primary key; null when the group is not stored.
        return groupDao().load(groupId);
    }

    public static void insertOrUpdateGroupProfileInfo(GroupProfileInfo groupProfileInfo) {
        groupDao().insertOrReplace(groupProfileInfo);
    }

    public static void batchInsertOrUpdateGroupProfileInfo(List<GroupProfileInfo> list) {
        groupDao().insertOrReplaceInTx(list);
    }

    /**
     * 已保存到通讯录的群，群名包含关键字(空串为全部)
     */
    public static List<GroupProfileInfo> loadContactGroup(String key) {
        // Only groups whose Contact flag is true.
        QueryBuilder<GroupProfileInfo> builder = groupDao().queryBuilder().where(GroupProfileInfoDao.Properties.Contact.eq(true));
        // A null or empty key skips the name filter and returns every contact group.
        if (!TextUtils.isEmpty(key)) {
            // A second where() call is ANDed with the Contact condition.
            builder.where(GroupProfileInfoDao.Properties.Name.like("%" + key + "%"));
        }
        return builder.list();
    }

    public static void updateGroupName(String groupId, String name) {
        // Read, change, write back; a group not yet stored is not inserted, so the new name is
        // lost.
        GroupProfileInfo group = queryGroupProfileInfo(groupId);
        if (group != null) {
            group.setName(name);
            // update() writes the whole row from this object, not just the changed column.
            groupDao().update(group);
        }
    }

    public static void updateGroupApplyJoinOption(String groupId, String applyJoinOption) {
        GroupProfileInfo group = queryGroupProfileInfo(groupId);
        if (group != null) {
            group.setApplyJoinOption(applyJoinOption);
            groupDao().update(group);
        }
    }

    /**
     * 登录用户 loginUUid 所存的该群，群主改为 ownerAccount
     */
    public static void updateGroupOwner(String groupId, String loginUUid, String ownerAccount) {
        // With groupId as primary key at most one row matches; the loginUUid condition makes the
        // result null when the stored row belongs to another login user, leaving the owner
        // unchanged.
        GroupProfileInfo group = groupDao().queryBuilder().where(GroupProfileInfoDao.Properties.GroupId.eq(groupId),
                GroupProfileInfoDao.Properties.LoginUUid.eq(loginUUid)).unique();
        if (group != null) {
            group.setOwnerAccount(ownerAccount);
            groupDao().update(group);
        }
    }

    public static void delAllGroup() {
        // Clears group profiles only; member rows stay until delAllGroupMember is called.
        groupDao().deleteAll();
    }

    public static void delGroupAndGroupMember(String groupId) {
        // The two deletes are separate statements, not one transaction; if the second fails the
        // members outlive their group.
        groupDao().deleteByKey(groupId);
        delGroupMemberByGroupId(groupId);
    }

    public static GroupMemberProfileInfo queryGroupMember(String groupId, String memberAccount) {
        // limit(1) returns the first matching member or null, without throwing on duplicates.
        return memberDao().queryBuilder().where(GroupMemberProfileInfoDao.Properties.GroupId.eq(groupId),
                GroupMemberProfileInfoDao.Properties.MemberAccount.eq(memberAccount)).limit(1).unique();
    }

    public static void insertOrUpdateGroupMemberProfileInfo(GroupMemberProfileInfo member) {
        // Replaces by groupOnlyId, the member table's primary key.
        memberDao().insertOrReplace(member);
    }

    public static void batchInsertOrUpdateGroupMemberProfileInfo(List<GroupMemberProfileInfo> list) {
        memberDao().insertOrReplaceInTx(list);
    }

    /**
     * 该账号在所有群中的成员记录都改用此备注
     */
    public static void updateGroupMember(String remark, String memberAccount) {
        // Every stored row for this account, in any group.
        List<GroupMemberProfileInfo> list = memberDao().queryBuilder()
                .where(GroupMemberProfileInfoDao.Properties.MemberAccount.eq(memberAccount)).list();
        for (GroupMemberProfileInfo member : list) {
            member.setRemark(remark);
        }
        // All changed rows are written in one transaction; an empty list writes nothing.
        memberDao().updateInTx(list);
    }

    public static void delGroupMember(String groupId, String memberAccount) {
        memberDao().queryBuilder().where(GroupMemberProfileInfoDao.Properties.GroupId.eq(groupId),
                GroupMemberProfileInfoDao.Properties.MemberAccount.eq(memberAccount))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void batchDeleteGroupMembers(String groupId, String[] memberAccounts) {
        // The cast passes the array itself as the varargs list, so each account becomes one IN
        // value.
        memberDao().queryBuilder().where(GroupMemberProfileInfoDao.Properties.GroupId.eq(groupId),
                GroupMemberProfileInfoDao.Properties.MemberAccount.in((Object[]) memberAccounts))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void delGroupMemberByGroupId(String groupId) {
        // Removes all member rows of this group but leaves the group profile.
        memberDao().queryBuilder().where(GroupMemberProfileInfoDao.Properties.GroupId.eq(groupId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void delAllGroupMember() {
        memberDao().deleteAll();
    }
}
