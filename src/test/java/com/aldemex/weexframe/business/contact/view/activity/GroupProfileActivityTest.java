/*
 * Tests the group settings page as navToProfile opens it. The first test shows that a non-member
 * gets the not_in_group toast and that its rows do nothing. The second shows the owner of the
 * company group reaching the manager page with the company tip. The longest creates a new group
 * over HTTP and opens its chat, then invites a friend, grows the group past twenty members,
 * renames it, sets a nickname, clears its messages and quits. Along the way it checks that the
 * open chat follows each step, and each test destroys the pages it built once it ends.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.ui.TemplateTitle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.ContactMessage;

import static com.aldemex.weexframe.business.ContactMessageHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupProfileActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    /** The settings page as the group chat's more button opens it; the caller destroys it (it registers on the bus). */
    private static ActivityController<GroupProfileActivity> open(String groupId) {
        // A plain caller Activity is built only to receive the Intent that navToProfile starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupProfileActivity.navToProfile(caller, groupId);
        return Robolectric.buildActivity(GroupProfileActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    @Test
    public void aNonMemberIsToldAndItsClicksDoNothing() throws Exception {
        // The application context is handed to YCBaseApplication before the page is built.
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        // u_c, account 1003, is logged in but is not a member of g_company, so the page shows the
        // not_in_group toast.
        host.login("u_c", "1003");
        ActivityController<GroupProfileActivity> page = open("g_company");
        GroupProfileActivity stranger = page.get();
        ContactMessageHost.waitFor(() -> stranger.getString(R.string.not_in_group).equals(ShadowToast.getTextOfLatestToast()));
        // Starts queued before the clicks are cleared, so the null below proves that neither row
        // started anything.
        shadowOf(stranger).clearNextStartedActivities();
        stranger.findViewById(R.id.exit_tv).performClick();
        stranger.findViewById(R.id.modify_group_name_lly).performClick();
        assertNull(shadowOf(stranger).getNextStartedActivity());
        page.pause().stop().destroy();
    }

    @Test
    public void theOwnerOfACompanyGroupManagesItWithTheCompanyTip() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        ActivityController<GroupProfileActivity> page = open("g_company");
        GroupProfileActivity settings = page.get();
        RecyclerView grid = settings.findViewById(R.id.group_member_view);
        // The wait ends once the member grid has loaded its four items.
        ContactMessageHost.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        View manager = settings.findViewById(R.id.modify_group_manager_lly);
        assertEquals(View.VISIBLE, manager.getVisibility());
        tap(manager);
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(GroupManagerSettingActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started Intent, so the manager page gets the same extras the settings
        // page sends.
        GroupManagerSettingActivity managing = Robolectric.buildActivity(GroupManagerSettingActivity.class, intent).setup().get();
        assertEquals(managing.getString(R.string.company_group_manager_setting_tip),
                ((TextView) managing.findViewById(R.id.tip_tv)).getText().toString());
        page.pause().stop().destroy();
    }

    /** A settings row that opens EditActivity: the new text is typed, saved and handed back. */
    private static void edit(GroupProfileActivity settings, int row, String text) throws Exception {
        // The row starts EditActivity for a result; that Intent builds the editor, and the
        // editor's result is passed back by hand.
        tap(settings.findViewById(row));
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.editContent)).setText(text);
        editor.findViewById(R.id.header_right_tv).performClick();
        // Waiting on isFinishing covers the edit's server round trip, after which the result code
        // and Intent are set.
        ContactMessageHost.waitFor(editor::isFinishing);
        shadowOf(settings).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Lays the grid out 2000 pixels tall so the requested cell is attached; in the two-member
     * group, position 0 is one's own tile and position 2 opens the friend picker.
     */
    private static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        return grid.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void theOwnerInvitesRenamesClearsAndQuitsAndTheOpenChatFollows() throws Exception {
        host.imLogin();
        // 王五 (u_c) is stored as a friend of 1001 so that the friend picker below has a row to
        // choose.
        FriendInfoNetUtil.insertOrUpdate(new FriendInfoNet("1003", "1001", "u_c", "wangwu", "王五", "", "", ""));
        // a group of its own (u_a, u_b): the IM stand-in keeps its groups for the whole run
        AtomicReference<String> created = new AtomicReference<>();
        // The group is created over HTTP with u_b as its one listed member, and the new groupId is
        // read from the JSON body of the answer.
        HttpManager.RequestAsyncManager.requestPostString(RuntimeEnvironment.getApplication(), "https://api.service.example/imservice/group/createGroup",
                "{\"groupType\":\"common\",\"name\":\"球友\",\"memberList\":[{\"memberAccount\":\"u_b\"}]}", String.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        created.set(JSONObject.parseObject(model.getBody().toString()).getString("groupId"));
                    }

                    @Override
                    public void onError(ResponseModel model) {
                    }
                });
        ContactMessageHost.waitFor(() -> created.get() != null);
        String groupId = created.get();
        TIMMessage text = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("周六打球");
        text.addElement(elem);
        // A message from u_b gives the chat a row, so clearing the history later has a visible
        // effect.
        TIMManager.getInstanceById("u_b").getConversation(TIMConversationType.Group, groupId).sendMessage(text, null);
        ActivityController<ChatActivity> chatPage = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("identify", groupId).putExtra("chatType", TIMConversationType.Group)).setup();
        ChatActivity chat = chatPage.get();
        ListView messages = chat.findViewById(R.id.list);
        ContactMessageHost.waitFor(() -> messages.getAdapter().getCount() > 0);

        ActivityController<GroupProfileActivity> page = open(groupId);
        GroupProfileActivity settings = page.get();
        RecyclerView grid = settings.findViewById(R.id.group_member_view);
        ContactMessageHost.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // one's own tile opens the Weex user page, with no park selected too
        tap(cell(grid, 0));
        // This start is looked up on the application's shadow, not the settings page's.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("views/user/userInfor.js"));

        tap(cell(grid, 2));
        Intent choose = shadowOf(settings).getNextStartedActivityForResult().intent;
        ChooseFriendForGroupActivity picker = Robolectric.buildActivity(ChooseFriendForGroupActivity.class, choose).setup().get();
        RecyclerView friends = picker.findViewById(R.id.choose_friend_rv);
        // The first friend row is 王五; after confirming, the picker's result is fed to the settings
        // page by hand.
        cell(friends, 0).performClick();
        picker.findViewById(R.id.choose_friend_confirm_tv).performClick();
        shadowOf(settings).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ContactMessageHost.waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        // Five items after the invite: one more member tile than before.
        ContactMessageHost.waitFor(() -> grid.getAdapter().getItemCount() == 5);
        // With few members, the link to the full member list stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.show_all_member).getVisibility());
        // 18 more join (as batchInvite joins them): beyond 20 members the grid keeps 20 tiles and links to all 21
        List<String> more = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            more.add("u_x" + i);
        }
        ContactMessage groups = host.backend.api(ContactMessage.class);
        // The members are added in the backend only, and the page sees them on its next reload,
        // which the rename below triggers.
        groups.join(groups.group(groupId), "u_a", more);

        // rename retitles the open chat (and reloads the page); the nickname shows on one's own tile
        edit(settings, R.id.modify_group_name_lly, "篮球队");
        ContactMessageHost.waitFor(() -> "篮球队".equals(((TextView) settings.findViewById(R.id.group_name_tv)).getText().toString()));
        // 22 items are 20 member tiles plus the two other tiles, while the link's text counts all
        // 21 members: u_a, u_b, u_c and the 18 added.
        ContactMessageHost.waitFor(() -> grid.getAdapter().getItemCount() == 22);
        assertEquals(settings.getString(R.string.group_member_count, 21), ((TextView) settings.findViewById(R.id.show_all_member)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.show_all_member).getVisibility());
        // The already open ChatActivity shows the new title without being rebuilt.
        assertEquals("篮球队", ((TemplateTitle) chat.findViewById(R.id.chat_title)).getTitleText());
        edit(settings, R.id.modify_group_nickname_lly, "小张");
        // The nickname replaces the shown name on tile 0, one's own.
        ContactMessageHost.waitFor(() -> "小张".equals(((TextView) cell(grid, 0).findViewById(R.id.group_member_name_tv)).getText().toString()));

        tap(settings.findViewById(R.id.clear_group_message_rly));
        // tv_send confirms the dialog that the clear row opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // The chat's message list becomes empty once the history is cleared.
        ContactMessageHost.waitFor(() -> messages.getAdapter().getCount() == 0);

        tap(settings.findViewById(R.id.exit_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // Quitting finishes both the settings page and the open chat.
        ContactMessageHost.waitFor(() -> settings.isFinishing() && chat.isFinishing());
        // After quitting, no conversation of u_a may still have this group as its peer.
        for (TIMConversation conversation : IMStore.conversations("u_a")) {
            assertFalse(groupId.equals(conversation.getPeer()));
        }
        // Both controllers are destroyed so that neither page stays registered on the bus.
        chatPage.pause().stop().destroy();
        page.pause().stop().destroy();
    }
}
