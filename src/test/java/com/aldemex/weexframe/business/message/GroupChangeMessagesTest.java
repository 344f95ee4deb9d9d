/*
 * Checks that group changes posted to the backend by u_a reach another member's app: an invitation
 * that joins at once, a rename and a removal. messageTab logs the IM in and opens MainActivity,
 * kept in main so that close destroys it after each test. row finds a message-tab row by its name
 * after layout. Each test ends by undoing its change to g_company directly in IMStore, removing
 * u_c, restoring the name or re-adding u_b, so the group returns to its earlier members and name.
 */
package com.aldemex.weexframe.business.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.main.MainActivity;
import com.bellelia.base.YCBaseApplication;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static com.aldemex.weexframe.business.ContactMessageHost.waitFor;
import static org.junit.Assert.assertEquals;

/** A group's changes, made through the servers' stand-in by another member, as a member's app receives them. */
@RunWith(RobolectricTestRunner.class)
public class GroupChangeMessagesTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    /**
     * Set only by messageTab, which every test here calls before close runs.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    /** The message tab of the logged-in user's app, its IM logged in. */
    private RecyclerView messageTab() throws Exception {
        // The app context is set before the IM login and the main page use it.
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        host.imLogin();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get().findViewById(R.id.recycle_view);
    }

    /** The row named so, null when none (all rows laid out). */
    private static View row(RecyclerView rows, String name) {
        // Rows exist only after layout, so every lookup lays the list out first and a missing name
        // returns null, which the removal test waits for.
        ContactMessageHost.layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void anInvitationThatJoinsAtOnceNamesTheInviteesRowAndShowsInTheChat() throws Exception {
        // The app is logged in as u_c, the invitee, so the tip should address them as 你.
        host.login("u_c", "1003");
        RecyclerView rows = messageTab();
        // u_a invites u_c through the backend, and the group row appears in u_c's tab once the
        // change arrives.
        host.post("u_a", "/imservice/groupApproval/batchInvite", "{\"groupId\":\"g_company\",\"beDisposedAccountList\":[\"u_c\"]}");
        waitFor(() -> row(rows, "研发部") != null);

        ActivityController<ChatActivity> page = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("identify", "g_company").putExtra("chatType", TIMConversationType.Group)).setup();
        ListView list = page.get().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The last row's view is built through the adapter, and its ViewHolder tag holds the
        // system-message text view.
        TextView line = ((ChatAdapter.ViewHolder) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getTag()).systemMessage;
        assertEquals("\"张三\"邀请\"你\"加入了群聊", line.getText().toString());
        page.pause().stop().destroy();
        // u_c is removed directly in IMStore, so g_company loses the member this test added.
        IMStore.changeMembers("u_a", "g_company", Collections.singletonList("u_c"), TIMGroupTipsType.Kick, null);
    }

    @Test
    public void aRenameShowsInAnotherMembersRow() throws Exception {
        host.login("u_b", "1002");
        // The company group is stored for u_b before the tab opens, so its row can be matched by
        // name.
        host.storeCompanyGroup();
        RecyclerView rows = messageTab();
        host.post("u_a", "/imservice/group/modifyGroupBaseInfo", "{\"groupId\":\"g_company\",\"groupName\":\"研发一部\"}");
        waitFor(() -> row(rows, "研发一部") != null);
        // The row's last-message line shows the rename tip, naming the renamer and the new name.
        assertEquals("\"张三\"修改群名称为\"研发一部\"", ((TextView) row(rows, "研发一部").findViewById(R.id.last_message)).getText().toString());
        IMStore.renameGroup("g_company", "研发部");
    }

    @Test
    public void aRemovalFromACompanyGroupTakesItOffTheRemovedMembersList() throws Exception {
        host.login("u_b", "1002");
        host.storeCompanyGroup();
        RecyclerView rows = messageTab();
        TIMMessage hello = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("早");
        hello.addElement(text);
        // A message from u_a puts the group's row in u_b's tab before the removal.
        TIMManager.getInstanceById("u_a").getConversation(TIMConversationType.Group, "g_company").sendMessage(hello, null);
        waitFor(() -> row(rows, "研发部") != null);

        host.post("u_a", "/imservice/groupMember/batchDelete", "{\"groupId\":\"g_company\",\"memberAccountList\":[\"u_b\"]}");
        // The removed member's tab drops the row, which row reports as null.
        waitFor(() -> row(rows, "研发部") == null);
        IMStore.changeMembers("u_a", "g_company", Collections.singletonList("u_b"), TIMGroupTipsType.Join, null);
    }
}
