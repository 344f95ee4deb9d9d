/*
 * Checks the profile page end to end: a stranger's profile offers adding, a stored friend's
 * profile shows their companies, the remark is changed through the edit page, and then the friend
 * is deleted while a chat with them and the main page are open. The test registers itself on the
 * default EventBus, so both handlers append to one list that the last assertion reads. open starts
 * the profile the way the app does and waits for its name to load. menu opens the more popup and
 * clicks one of its rows. The ContactMessageHost rule supplies the backend and IM whose state the
 * test changes.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;
import org.robolectric.RuntimeEnvironment;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.event.AddOrDelFriendEvent;
import com.aldemex.weexframe.business.contact.event.ChangeRemarkEvent;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;

import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.main.MainActivity;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityNewTest {
    /**
     * Gives the test a backend, reached through host.backend.api, and the IM login used before the
     * chat part.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    /**
     * Filled on the posting thread by the two handlers below; the final check uses contains, so
     * the order of events does not matter.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onRemark(ChangeRemarkEvent event) {
        events.add("remark " + event.getIdentifyId());
    }

    @Subscribe
    public void onFriend(AddOrDelFriendEvent event) {
        // The action type's string form is joined to the id, and the final assertion builds the
        // same form from FriendActionType.DEL.
        events.add(event.getActionType() + " " + event.getIdentifyId());
    }

    /**
     * Going through navToProfile from a plain caller means the page reads the intent the app
     * itself builds, taken back from the caller's shadow.
     */
    private static ProfileActivityNew open(String identityId) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileActivityNew.navToProfile(caller, identityId);
        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView name = profile.findViewById(R.id.name);
        // The profile fills its name asynchronously, so returning before the text is non-empty
        // would let the assertions read an empty name.
        ContactMessageHost.waitFor(() -> name.getText().length() > 0);
        return profile;
    }

    /**
     * Clicking more_tv shows a popup whose content view is a LinearLayout of rows in order; here
     * row 0 leads to the remark editor and row 1 to the delete dialog.
     */
    private static void menu(ProfileActivityNew profile, int row) {
        profile.findViewById(R.id.more_tv).performClick();
        LinearLayout rows = (LinearLayout) shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView();
        rows.getChildAt(row).performClick();
    }

    @Test
    public void aFriendsRemarkIsChangedAndTheFriendDeletedWhileAStrangerIsOfferedAdding() throws Exception {
        // The base application's context is set before any database or page call below.
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        // Stores u_b as a friend of 1001, the same pair that queryData reads back after the edit
        // and after the deletion.
        FriendInfoNetUtil.insertOrUpdate(new FriendInfoNet("1002", "1001", "u_b", "lisi", "李四", "", "", ""));
        // u_c has no friend row, so the page hides more_tv and shows the add button instead.
        ProfileActivityNew stranger = open("u_c");
        assertEquals("王五", ((TextView) stranger.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.btn_add_friend).getVisibility());
        assertEquals(View.GONE, stranger.findViewById(R.id.more_tv).getVisibility());

        // 李四 works in a second company of 张三's too
        Field state = Contacts.class.getDeclaredField("state");
        // Contacts keeps its data in a private field, so reflection is the only way this test can
        // give 李四 a second company before the profile loads it.
        state.setAccessible(true);
        JSONArray companies = ((JSONObject) state.get(host.backend.api(Contacts.class))).getJSONArray("companies");
        // Cloned so that setting companyId to c2 leaves the first entry untouched; with two
        // companies the name reads 示例科技等 rather than a single name.
        JSONObject second = (JSONObject) companies.getJSONObject(0).clone();
        second.put("companyId", "c2");
        companies.add(second);
        ProfileActivityNew friend = open("u_b");
        TextView name = friend.findViewById(R.id.name);
        assertEquals("李四", name.getText().toString());
        assertEquals("示例科技等", ((TextView) friend.findViewById(R.id.company_name)).getText().toString());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.more_tv).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.btn_add_friend).getVisibility());

        menu(friend, 0);
        // The editor was started for result, so its intent is kept to match the result handed back
        // at receiveResult.
        Intent edit = shadowOf(friend).getNextStartedActivityForResult().intent;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.editContent)).setText("小李");
        editor.findViewById(R.id.header_right_tv).performClick();
        // Saving may finish the editor asynchronously, so the result is read only once it is
        // finishing.
        ContactMessageHost.waitFor(editor::isFinishing);
        // Robolectric does not deliver results by itself; this routes the editor's code and intent
        // to the profile, which then shows and stores the new remark.
        shadowOf(friend).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("小李", name.getText().toString());
        assertEquals("小李", FriendInfoNetUtil.queryData("u_b", "1001").getRemark());

        // the chat with 李四 and the message tab's row for it are open while the friend is deleted
        host.imLogin();
        TIMMessage text = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("你好");
        text.addElement(elem);
        // A message from u_b creates the C2C conversation in u_a's list whose removal is checked
        // after the deletion; the send callback is null.
        TIMManager.getInstanceById("u_b").getConversation(TIMConversationType.C2C, "u_a").sendMessage(text, null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("identify", "u_b").putExtra("chatType", TIMConversationType.C2C)).setup();

        menu(friend, 1);
        // The delete row opens a confirmation dialog; deletion starts only on its tv_send.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        ContactMessageHost.waitFor(friend::isFinishing);
        // The open chat with u_b finishing shows that the deletion also closes it.
        ContactMessageHost.waitFor(chat.get()::isFinishing);
        // No C2C conversation with peer u_b may remain in u_a's list.
        for (TIMConversation conversation : IMStore.conversations("u_a")) {
            assertFalse("u_b".equals(conversation.getPeer()) && conversation.getType() == TIMConversationType.C2C);
        }
        chat.pause().stop().destroy();
        main.pause().stop().destroy();
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        assertNull(FriendInfoNetUtil.queryData("u_b", "1001"));
        // The list is passed as the message so a failure shows which events arrived.
        assertTrue(events.toString(), events.contains("remark u_b") && events.contains(AddOrDelFriendEvent.FriendActionType.DEL + " u_b"));
        EventBus.getDefault().unregister(this);
    }
}
