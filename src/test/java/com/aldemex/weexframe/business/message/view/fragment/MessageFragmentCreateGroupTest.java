/*
 * Starts a group from the message tab's menu and checks where it lands. In the first test the
 * friend picker returns two users. The new group chat shows a member count of three and the
 * creator's invitation tip, and its "@" picker lists the two others. The tab then gets a row for
 * the group, and the other member's copy of the tip reads from their own side. In the second test
 * a user with one company picks the enterprise group type. The picker goes straight to that
 * company's colleagues, and the group created on the backend is a company group.
 */
package com.aldemex.weexframe.business.message.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.business.contact.view.activity.AtGroupMemberActivity;
import com.aldemex.weexframe.business.contact.view.activity.ChooseFriendForGroupActivity;
import com.aldemex.weexframe.business.message.MessageFactory;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.main.MainActivity;
import com.aldemex.weexframe.widget.ChatInputNew;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.ContactMessage;

import static com.aldemex.weexframe.business.ContactMessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentCreateGroupTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Builds a picked member with id and display name, as the picker returns them.
     */
    private static GroupMemberInfo member(String id, String name) {
        GroupMemberInfo member = new GroupMemberInfo();
        member.setUserId(id);
        member.setUserName(name);
        return member;
    }

    /** The picker answers with B and C besides the answer's extras: the page the tab starts then. */
    private static Intent pickBAndC(MainActivity main, Intent picker, Intent answer) throws InterruptedException {
        // The two users are added to whatever extras the caller's answer already has, such as the
        // group type and company.
        ArrayList<GroupMemberInfo> picked = new ArrayList<>();
        picked.add(member("u_b", "李四"));
        picked.add(member("u_c", "王五"));
        // The result is fed to MainActivity by hand, as Robolectric would not deliver it on its
        // own.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, answer.putParcelableArrayListExtra("select_user_list", picked));
        // Group creation is asynchronous, so the test waits until the next activity has started.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The message tab's menu → 发起群聊 (109). */
    private static void menu109(MainActivity main) {
        // Searches the attached fragments for the message tab. If more than one matches, the last
        // one wins.
        MessageFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                tab = (MessageFragment) fragment;
            }
        }
        tab.getView().findViewById(R.id.message_more_iv).performClick();
        // The menu is a PopupWindow, so it is reached through the application shadow's latest
        // popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first entry of the popup's content must be "发起群聊".
        TextView item = (TextView) ((ViewGroup) menu.getContentView()).getChildAt(0);
        assertEquals("发起群聊", item.getText().toString());
        item.performClick();
    }

    /** The row named so, all rows laid out (the IM stand-in may hold other tests' conversations), or null. */
    private static View row(RecyclerView rows, String name) {
        // Every row is laid out first so the search also covers conversations beyond the first
        // screen.
        ContactMessageHost.layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(text(rows.getChildAt(i), R.id.name))) {
                return rows.getChildAt(i);
            }
        }
        // Returns null rather than failing, so waitFor can poll until the row shows.
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void menu109CreatesAGroupWithItsInvitationTip() throws Exception {
        host.imLogin();
        // Setting the user's name makes the creator's name lead the group name and the tip texts.
        UserHelper.saveUserName("张三");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();

        // menu → 发起群聊 (109) → the friend picker
        menu109(main);
        Intent picker = shadowOf(main).getNextStartedActivity();
        // Without a company id set, the menu goes straight to the friend picker.
        assertEquals(ChooseFriendForGroupActivity.class.getName(), picker.getComponent().getClassName());

        // the picker returns B and C
        Intent chatIntent = pickBAndC(main, picker, new Intent().putExtra("groupType", "common")
                .putExtra("companyId", "").putExtra("companyName", ""));
        // The picker's answer opens the new group's chat.
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());

        ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        ChatActivity chat = chatController.get();
        // the title's member count, beside its name
        TextView number = (TextView) ((ViewGroup) chat.findViewById(R.id.chat_title)).getChildAt(2);
        // The title's third child shows the member count in brackets, the creator plus two.
        waitFor(() -> "(3)".equals(number.getText().toString()));
        ListView list = chat.findViewById(R.id.list);
        Message created = (Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        // The last chat item is the creation tip, written from the creator's side.
        assertEquals("你邀请\"李四、王五\"加入群聊", created.getSummary().toString());
        // "@" lists the two others
        ((ChatInputNew) chat.findViewById(R.id.input_panel)).getText().append("@");
        // Typing "@" starts AtGroupMemberActivity, taken from the chat's started activities.
        ActivityController<AtGroupMemberActivity> pickerController = Robolectric.buildActivity(AtGroupMemberActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup();
        RecyclerView mentionable = pickerController.get().findViewById(R.id.member_rv);
        ContactMessageHost.layOut(mentionable);
        // The mention list holds the two other members, in pick order, without the current user.
        assertEquals(2, mentionable.getChildCount());
        assertEquals("李四", text(mentionable.getChildAt(0), R.id.name));
        assertEquals("王五", text(mentionable.getChildAt(1), R.id.name));
        pickerController.pause().stop().destroy();
        chatController.pause().stop().destroy();
        // back in the message tab the new group has its row (the tab takes the message 500 ms after it went)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView rows = main.findViewById(R.id.recycle_view);
        waitFor(() -> row(rows, "张三、李四、王五") != null);
        // The group's row shows the tip as its last message.
        assertEquals(created.getSummary().toString(), text(row(rows, "张三、李四、王五"), R.id.last_message));
        mainController.pause().stop().destroy();

        // B's copy, read as B
        String groupId = chatIntent.getStringExtra("identify");
        // History is read from "u_b"'s conversation before the login switch, and the summary is
        // built after logging in as "u_b".
        TIMConversation ofB = TIMManager.getInstanceById("u_b").getConversation(TIMConversationType.Group, groupId);
        List<TIMMessage> history = IMStore.history(ofB, 20, null);
        host.login("u_b", "1002");
        // The same tip reads from the invitee's side, naming the creator and the other invitee.
        assertEquals("\"张三\"邀请你和\"王五\"加入群聊", MessageFactory.getMessage(history.get(0)).getSummary().toString());
    }

    @Test
    public void anEnterpriseGroupOfAUserInOneCompanyGoesStraightToItsColleagues() throws Exception {
        host.imLogin();
        // A single company id gives the user one company, which the enterprise branch uses.
        UserHelper.saveCompanyId("c1");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // 发起群聊 → the group types → 企业群 → the colleague picker of 张三's one company
        menu109(main);
        // With a company set, the menu shows a group-type dialog instead of opening the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_enterprise_group).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseFriendForGroupActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is opened for the user's single company, with no company selection step.
        assertEquals("company", picker.getStringExtra("groupType"));
        assertEquals("c1", picker.getStringExtra("companyId"));

        // the picker returns its company with the picked members: the new group is the company's
        Intent chat = pickBAndC(main, picker, new Intent().putExtras(picker));
        // The picker's own extras are returned with the picks. The backend group then carries the
        // company type and the company name from the fixture.
        JSONObject group = host.backend.api(ContactMessage.class).group(chat.getStringExtra("identify"));
        assertEquals("company", group.getString("groupType"));
        assertEquals("示例科技", group.getString("companyName"));
        mainController.pause().stop().destroy();
    }
}
