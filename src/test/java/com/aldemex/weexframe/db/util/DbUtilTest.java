/*
 * Exercises the database helpers for friends, group members, conversation settings and cached
 * data, against a database that DaoManager opens before each test. Each test writes rows through
 * one util class and reads them back by the keys that class queries on. The checks confirm that
 * rows stay apart per owner, group, user or type.
 */
package com.aldemex.weexframe.db.util;

import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.cache.DataCacheModel;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbUtilTest {

    @Before
    public void openDatabase() {
        DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void friendsFoundByIdentityForTheirOwnerAndByKeyword() {
        // im1 belongs to both u1 and u2, so a lookup has to match on identity and owner together.
        FriendInfoNetUtil.batchInsertOrUpdate(Arrays.asList(friend("f1", "u1", "im1", "Alice", "boss"),
                friend("f2", "u1", "im2", "Bob", null), friend("f3", "u2", "im1", "Alice", null)));
        assertEquals("f1", FriendInfoNetUtil.queryData("im1", "u1").getFriendId());
        assertEquals("f3", FriendInfoNetUtil.queryData("im1", "u2").getFriendId());
        assertNull(FriendInfoNetUtil.queryData("im2", "u2"));
        // bos matches part of f1's remark boss, and searchImFriend with bob returns f2, whose name
        // is Bob.
        assertEquals(Arrays.asList("f1"), ids(FriendInfoNetUtil.queryFriendDataByKey("bos")));
        assertEquals(Arrays.asList("f2"), ids(FriendInfoNetUtil.searchImFriend("bob")));
        // Deleting im1 for u1 leaves u1 with only f2, and f3 of u2 never appears in u1's list.
        FriendInfoNetUtil.delFriend("im1", "u1");
        assertNull(FriendInfoNetUtil.queryData("im1", "u1"));
        assertEquals(Arrays.asList("f2"), ids(FriendInfoNetUtil.loadAll("u1")));
    }

    @Test
    public void groupMembersBelongToTheirGroup() {
        GroupProfileInfo group = new GroupProfileInfo();
        group.setGroupId("g1");
        GroupUtil.insertOrUpdateGroupProfileInfo(group);
        // Member a is in both g1 and g2, and its group-only ids g1au and g2au keep the two rows
        // apart.
        GroupUtil.batchInsertOrUpdateGroupMemberProfileInfo(Arrays.asList(member("g1", "a"), member("g1", "b"), member("g2", "a")));
        assertEquals(2, GroupUtil.queryGroupProfileInfo("g1").getGroupMembers().size());
        assertEquals("g2au", GroupUtil.queryGroupMember("g2", "a").getGroupOnlyId());
        // Removing a from g1 leaves b in g1, and a's row in g2 stays as it was.
        GroupUtil.batchDeleteGroupMembers("g1", new String[]{"a"});
        List<GroupMemberProfileInfo> left = GroupUtil.queryGroupProfileInfo("g1").getGroupMembers();
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).getMemberAccount());
        assertEquals("g2au", GroupUtil.queryGroupMember("g2", "a").getGroupOnlyId());
    }

    @Test
    public void conversationSettingIsInsertedThenUpdatedInPlace() {
        ConversationSetting first = setting("d1", "u1");
        first.setStickied(true);
        ConversationSettingUtil.insertOrUpdate(first);
        // The stored row is read back, changed and written again, which updates it in place.
        ConversationSetting stored = ConversationSettingUtil.queryData("d1", "u1");
        stored.setClearChatTime(5);
        ConversationSettingUtil.insertOrUpdate(stored);
        // Another user's setting for d1 is a separate row.
        ConversationSettingUtil.insertOrUpdate(setting("d1", "u2"));
        ConversationSetting read = ConversationSettingUtil.queryData("d1", "u1");
        assertTrue(read.getStickied());
        assertEquals(5, read.getClearChatTime());
        // a second new row for the same conversation and user replaces the first, so queryData stays unique
        ConversationSettingUtil.insertOrUpdate(setting("d1", "u1"));
        // The new row never had clearChatTime set, so reading 0 shows it replaced the earlier row
        // that held 5.
        assertEquals(0, ConversationSettingUtil.queryData("d1", "u1").getClearChatTime());
        assertEquals("u2", ConversationSettingUtil.queryData("d1", "u2").getUuid());
    }

    @Test
    public void dataCacheIsKeptPerType() {
        // Every entry uses user u1 and park p1. The third insert replaces the type 1 entry,
        // leaving one entry per type.
        DataCacheUtil.insertOrUpdate(cache(1, "banner"));
        DataCacheUtil.insertOrUpdate(cache(6, "active"));
        DataCacheUtil.insertOrUpdate(cache(1, "banner2"));
        assertEquals("banner2", DataCacheUtil.queryDataCache("u1", "p1", 1).getData());
        assertEquals("active", DataCacheUtil.queryDataCache("u1", "p1", 6).getData());
        // An empty user id finds nothing, even for a park and type that exist.
        assertNull(DataCacheUtil.queryDataCache("", "p1", 1));
    }

    private static FriendInfoNet friend(String friendId, String userId, String identifyId, String name, String remark) {
        FriendInfoNet friend = new FriendInfoNet();
        friend.setFriendId(friendId);
        friend.setUserId(userId);
        friend.setFriendIdentifyId(identifyId);
        friend.setUserName(name);
        friend.setRemark(remark);
        return friend;
    }

    private static List<String> ids(List<FriendInfoNet> friends) {
        List<String> ids = new ArrayList<>();
        for (FriendInfoNet friend : friends) {
            ids.add(friend.getFriendId());
        }
        return ids;
    }

    private static GroupMemberProfileInfo member(String groupId, String account) {
        GroupMemberProfileInfo member = new GroupMemberProfileInfo();
        member.setGroupId(groupId);
        member.setMemberAccount(account);
        // The group-only id joins groupId, account and the letter u, so g2 and a give g2au.
        member.setGroupOnlyId(groupId + account + "u");
        return member;
    }

    private static ConversationSetting setting(String dialogueId, String uuid) {
        ConversationSetting setting = new ConversationSetting();
        setting.setDialogueId(dialogueId);
        setting.setUuid(uuid);
        return setting;
    }

    private static DataCacheModel cache(int type, String data) {
        DataCacheModel model = new DataCacheModel();
        model.setUserId("u1");
        model.setParkId("p1");
        model.setType(type);
        model.setData(data);
        return model;
    }
}
