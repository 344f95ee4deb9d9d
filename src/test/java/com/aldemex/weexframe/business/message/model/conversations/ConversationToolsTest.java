/*
 * Checks the custom message that arrives when a group is created, from the creator's side. The
 * test sets up the logged-in user "u_a" in both the app's user store and the IM manager. It
 * registers a message listener for the "u_b" instance and creates group "g_tools" with "u_b" and
 * "u_c". It then calls ConversationTools.sendGroupTimMessage and parses the JSON payload that
 * "u_b" receives. The inviter must be the sender, and the invitee list must leave the sender out.
 */
package com.aldemex.weexframe.business.message.model.conversations;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.user.UserHelper;
import com.bellelia.user.login.LoginModel;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationToolsTest {

    /**
     * Builds the id and name pair that sendGroupTimMessage takes for each member.
     */
    private static GroupMemberInfo member(String id, String name) {
        GroupMemberInfo info = new GroupMemberInfo();
        info.setUserId(id);
        info.setUserName(name);
        return info;
    }

    /** 建群消息到达成员：邀请人是自己，被邀请的列表里没有自己 */
    @Test
    public void createGroupMessageNamesTheInviteesButNotTheCreator() {
        // The same application goes into both YCBaseApplication and TIMManager, so the user store
        // and the IM layer work on one context.
        Application app = RuntimeEnvironment.getApplication();
        YCBaseApplication.setContext(app);
        LoginModel login = new LoginModel();
        login.setIdentityId("u_a");
        login.setUserName("A");
        // Storing "u_a" as the logged-in user lets the tool pick out the creator from the member
        // list.
        UserHelper.saveUserLoginInfo(login);
        TIMManager.getInstance().init(app, null);
        TIMManager.getInstance().login("u_a", "sig", null);
        List<TIMMessage> received = new ArrayList<>();
        // The listener on "u_b" collects every delivered batch. Returning false leaves the
        // messages for any other listeners.
        TIMManager.getInstanceById("u_b").addMessageListener(list -> {
            received.addAll(list);
            return false;
        });
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam("Private", "g")
                .setGroupId("g_tools").setMembers(Arrays.asList(new TIMGroupMemberInfo("u_b"),
                        new TIMGroupMemberInfo("u_c"))), null);
        // Creation is delivered through the main looper, so it is drained before the tool sends
        // into the group.
        shadowOf(Looper.getMainLooper()).idle();

        // All three members are passed, "u_a" included. The assertions below show the tool drops
        // the current user from userList.
        ConversationTools.sendGroupTimMessage("g_tools", "A、B、C", "common",
                Arrays.asList(member("u_a", "A"), member("u_b", "B"), member("u_c", "C")), null);
        // Running the looper again delivers the tool's message to the "u_b" listener.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject content = null;
        // Only messages whose first element is custom are parsed. If several arrive, the last one
        // read wins.
        for (TIMMessage message : received) {
            if (message.getElement(0).getType() == TIMElemType.Custom) {
                content = JSON.parseObject(new String(((TIMCustomElem) message.getElement(0)).getData(),
                        StandardCharsets.UTF_8));
            }
        }
        // The test pins userAction to 18 for this message.
        assertEquals(18, content.getIntValue("userAction"));
        JSONObject customInfo = content.getJSONObject("customInfo");
        assertEquals("u_a", customInfo.getJSONObject("opUserInfo").getString("id"));
        // Only "u_b" and "u_c" are listed, in the order passed, even though "u_a" was in the
        // member list.
        assertEquals(Arrays.asList("u_b", "u_c"), customInfo.getJSONArray("userList").toJavaList(String.class));
        // usersInfo is keyed by user id, and each entry carries the nickName taken from the
        // member's name.
        assertEquals("C", customInfo.getJSONObject("usersInfo").getJSONObject("u_c").getString("nickName"));
        assertEquals("common", customInfo.getString("groupType"));
    }
}
