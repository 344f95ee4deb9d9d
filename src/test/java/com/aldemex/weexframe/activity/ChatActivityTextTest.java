/*
 * Robolectric tests of the text side of ChatActivity, driven through the app's own screens against
 * the IM store and the backend map held by the host rule. signIn empties both users' conversations
 * and the chat manager's list, then logs in, so every test starts with no rows. Tests seed
 * messages with send, open each screen from the intent the app last started, and read the list's
 * adapter for rows and models. Every controller built goes into started, and closeScreens tears
 * them down after each test.
 */
package com.aldemex.weexframe.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.view.activity.AtGroupMemberActivity;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.MessageFactory;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.business.message.model.conversations.Conversation;
import com.aldemex.weexframe.business.message.model.messages.CustomMessage;
import com.aldemex.weexframe.business.message.model.messages.Message;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.util.ConversationSettingUtil;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.main.MainActivity;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.aldemex.weexframe.widget.ChatInputNew;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.ui.TemplateTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.ContactMessage;
import backend.Contacts;
import backend.Users;

import static com.aldemex.weexframe.business.ContactMessageHost.tap;
import static com.aldemex.weexframe.business.ContactMessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen with text: history, live text, revoke, draft. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTextTest {
    /**
     * JUnit applies this rule around every test; the tests reach its login, group seeding and
     * backend map through it.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    /**
     * Controllers of every activity a test builds, in start order. A test that closes one itself
     * must take it out of this list first, as the draft test does, so it is not destroyed twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Robolectric's application; its shadow records the intents that open and mention read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // Set before login so code that reaches the context through YCBaseApplication gets this
        // run's application.
        YCBaseApplication.setContext(app);
        // the IM stand-in and the conversation cache live through the whole run: no conversations left by others
        for (String user : new String[]{"u_a", "u_b"}) {
            for (TIMConversation conversation : IMStore.conversations(user)) {
                IMStore.deleteConversation(user, conversation.getType(), conversation.getPeer());
            }
        }
        IMStore.deleteConversation("u_a", TIMConversationType.C2C, "u_b"); // its draft
        // Login comes after the store is emptied, so the app loads no leftover conversations.
        host.imLogin();
        // Iterates over a copy, so removing entries does not disturb the loop over the manager's
        // own list.
        for (Conversation conversation : new ArrayList<>(IMConversationChatManager.getInstance().getConversationList())) {
            IMConversationChatManager.getInstance().removeSingleConversation("test", conversation.getIdentify());
        }
    }

    @After
    public void closeScreens() {
        // Newest first, so a chat is destroyed before the screen it was opened from.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
    }

    /**
     * Sends a one-element text message from one user's IM instance with no callback. It returns
     * the message so a caller can change its timestamp afterwards.
     */
    private static TIMMessage send(String from, TIMConversationType type, String to, String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        TIMManager.getInstanceById(from).getConversation(type, to).sendMessage(message, null);
        return message;
    }

    /** The screen the app started last, built and shown. */
    private <T extends android.app.Activity> T open(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each open matches exactly one earlier
        // start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A wrong navigation fails here with the class names, not later in a cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the app's own intent so its extras reach the activity; setup runs it through
        // to resumed and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // Runs work posted during startup before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Waits until the group chat's title counts this many members (the group's detail has come from the server). */
    private static void awaitMembers(ChatActivity chat, int count) throws InterruptedException {
        // The title's third child shows the member count in brackets; for count 3 this waits for
        // "(3)".
        TextView number = (TextView) ((ViewGroup) chat.findViewById(R.id.chat_title)).getChildAt(2);
        waitFor(() -> ("(" + count + ")").equals(number.getText().toString()));
    }

    private ChatActivity openChat(android.app.Activity from, TIMConversationType type, String identify) {
        // jump2Chat starts the chat through from, and open then takes that intent.
        YCNativeJump.jump2Chat(from, identify, type, null);
        return open(ChatActivity.class);
    }

    private static ListView list(ChatActivity chat) {
        return chat.findViewById(R.id.list);
    }

    private static String title(ChatActivity chat) {
        return ((TemplateTitle) chat.findViewById(R.id.chat_title)).getTitleText();
    }

    /** Row i as the list shows it. */
    private static ChatAdapter.ViewHolder row(ChatActivity chat, int i) {
        ListView list = list(chat);
        // A null convertView makes the adapter build a fresh row, so this works for any position,
        // visible or not.
        return (ChatAdapter.ViewHolder) list.getAdapter().getView(i, null, list).getTag();
    }

    private static String text(ChatActivity chat, int i) {
        // Reads the model's summary, not the row's view.
        return ((Message) list(chat).getAdapter().getItem(i)).getSummary().toString();
    }

    /**
     * Stores u_b in the local DB as a friend of user 1001. With an empty remark, the chat title
     * shows the user name set here.
     */
    private static void friendB(String remark) {
        FriendInfoNet friend = new FriendInfoNet();
        friend.setFriendId("1002");
        friend.setUserId("1001");
        friend.setFriendIdentifyId("u_b");
        friend.setUserName("李四");
        friend.setAliasName("lisi");
        friend.setRemark(remark);
        FriendInfoNetUtil.insertOrUpdate(friend);
    }

    @Test
    public void historyOpensFromTheRowNewestTwentyOldestFirstThenTheRest() throws Exception {
        friendB("老李");
        // The backend's friend record gets the same remark as the local DB.
        host.backend.api(Contacts.class).friend("u_a", "u_b").put("remark", "老李");
        // 25 messages, B and A in turn; every fifth comes 400 s after the one before, the others 60 s
        long[] time = new long[25];
        TIMMessage[] sent = new TIMMessage[25];
        for (int i = 0; i < 25; i++) {
            sent[i] = send(i % 2 == 0 ? "u_b" : "u_a", TIMConversationType.C2C, i % 2 == 0 ? "u_a" : "u_b", "m" + i);
            // Seconds: time[0] = now - 20000 + 400, time[1] = time[0] + 60, up to time[4], then
            // time[5] = time[4] + 400. Messages 5, 10, 15 and 20 each follow a 400 s gap.
            time[i] = (i == 0 ? System.currentTimeMillis() / 1000 - 20000 : time[i - 1]) + (i % 5 == 0 ? 400 : 60);
        }
        // Lets delivery finish before reading the conversation back.
        shadowOf(Looper.getMainLooper()).idle();
        // getLastMsgs returns newest first, so index 24 - i holds message i.
        List<TIMMessage> copies = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u_b")).getLastMsgs(25);
        for (int i = 0; i < 25; i++) {
            new TIMMessageExt(copies.get(24 - i)).setTimestamp(time[i]);
        }

        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(tabs);
        MainActivity main = tabs.get();
        RecyclerView rows = main.findViewById(R.id.recycle_view);
        // The messages tab has one row: the conversation with u_b.
        waitFor(() -> rows.getChildCount() == 1);
        tap(rows.getChildAt(0));
        ChatActivity chat = open(ChatActivity.class);
        // The first page holds the newest 20, oldest first, so row r shows message r + 5.
        waitFor(() -> "老李".equals(title(chat)) && list(chat).getAdapter().getCount() == 20);
        for (int r = 0; r < 20; r++) {
            int i = r + 5;
            assertEquals("m" + i, text(chat, r));
            ChatAdapter.ViewHolder holder = row(chat, r);
            // Rows 0, 5, 10 and 15 hold messages 5, 10, 15 and 20, which each follow a 400 s gap,
            // so only they show the time line; the 60 s gaps show none.
            assertEquals("row " + r, r % 5 == 0 ? View.VISIBLE : View.GONE, holder.systemMessage.getVisibility());
            // Even messages came from u_b and sit on the left; odd ones are the logged-in user's
            // own and sit on the right.
            assertEquals(i % 2 == 0 ? View.VISIBLE : View.GONE, holder.leftPanel.getVisibility());
            assertEquals(i % 2 == 0 ? View.GONE : View.VISIBLE, holder.rightPanel.getVisibility());
        }

        // scrolled to the top: the other five come before
        AbsListView.OnScrollListener scroll = shadowOf(list(chat)).getOnScrollListener();
        // First visible item 0 of 20 and the scroll going idle mark the top, which loads the older
        // page.
        scroll.onScroll(list(chat), 0, 5, 20);
        scroll.onScrollStateChanged(list(chat), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list(chat).getAdapter().getCount() == 25);
        assertEquals("m0", text(chat, 0));
        assertEquals("m24", text(chat, 24));

        // cleared up to message 22: the older ones stay hidden
        ConversationSetting setting = new ConversationSetting();
        setting.setDialogueId("u_b");
        setting.setUuid("1001");
        // The clear time is in milliseconds while time holds seconds. Messages 22, 23 and 24
        // remain, so message 22 itself is kept.
        setting.setClearChatTime(time[22] * 1000);
        ConversationSettingUtil.insertOrUpdate(setting);
        // A fresh chat is opened so it reads the new setting.
        ChatActivity cleared = openChat(main, TIMConversationType.C2C, "u_b");
        waitFor(() -> list(cleared).getAdapter().getCount() == 3);
        assertEquals("m22", text(cleared, 0));

        // a group: others' rows name their sender, a friend by the remark (the chat takes the members from the server)
        host.storeCompanyGroup("u_a", "u_b");
        send("u_b", TIMConversationType.Group, "g_company", "开会");
        send("u_a", TIMConversationType.Group, "g_company", "好");
        shadowOf(Looper.getMainLooper()).idle();
        ChatActivity group = openChat(main, TIMConversationType.Group, "g_company");
        waitFor(() -> list(group).getAdapter().getCount() == 2);
        awaitMembers(group, 2);
        assertEquals("研发部", title(group));
        assertEquals(View.VISIBLE, row(group, 0).sender.getVisibility());
        // The sender label uses the remark stored for u_b, not the user name.
        assertEquals("老李", row(group, 0).sender.getText().toString());
        assertEquals(View.VISIBLE, row(group, 1).rightPanel.getVisibility());
    }

    @Test
    public void anEmojiBesideALinkShowsAsItsImage() throws Exception {
        friendB("");
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("看 https://example.com ");
        message.addElement(text);
        TIMFaceElem face = new TIMFaceElem();
        // A face element whose data is the tag text; the row shows it after the text element's
        // text.
        face.setData("[微笑]".getBytes(StandardCharsets.UTF_8));
        message.addElement(face);
        TIMManager.getInstanceById("u_b").getConversation(TIMConversationType.C2C, "u_a").sendMessage(message, null);
        shadowOf(Looper.getMainLooper()).idle();

        ChatActivity chat = openChat(launcher(), TIMConversationType.C2C, "u_b");
        waitFor(() -> list(chat).getAdapter().getCount() == 1);
        Spanned shown = (Spanned) ((TextView) row(chat, 0).leftMessage.getChildAt(0)).getText();
        assertEquals("看 https://example.com [微笑]", shown.toString());
        // One clickable span, for the link, and one image span, for the face.
        assertEquals(1, shown.getSpans(0, shown.length(), ClickableSpan.class).length);
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    /** A screen of the app's that opens chats (jump2Chat has some fifteen callers). */
    private android.app.Activity launcher() {
        ActivityController<android.app.Activity> controller = Robolectric.buildActivity(android.app.Activity.class).setup();
        started.add(controller);
        return controller.get();
    }

    private static ChatInputNew input(ChatActivity chat) {
        return chat.findViewById(R.id.input_panel);
    }

    private static void tapSend(ChatActivity chat) {
        ArrayList<View> send = new ArrayList<>();
        // Finds the send button by its label inside the input panel and clicks the first match.
        input(chat).findViewsWithText(send, "发送", View.FIND_VIEWS_WITH_TEXT);
        send.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types "@" and picks the member of row i in the app's member picker (returned). */
    private RecyclerView mention(ChatActivity chat, int i) {
        // Typing "@" in a group chat makes it start the member picker.
        input(chat).getText().append("@");
        // Peeks without consuming, so open can still take the intent, and the same intent is
        // handed back as the request below.
        Intent pick = shadowOf(app).peekNextStartedActivity();
        AtGroupMemberActivity picker = open(AtGroupMemberActivity.class);
        RecyclerView members = picker.findViewById(R.id.member_rv);
        members.getChildAt(i).performClick();
        // Delivers the picker's result code and data to the chat as a finished activity would.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return members;
    }

    private static TIMMessage lastOf(String owner, TIMConversationType type, String peer) {
        // The newest message in owner's copy of the conversation, used to check what the other
        // side received.
        return new TIMConversationExt(TIMManager.getInstanceById(owner).getConversation(type, peer)).getLastMsgs(1).get(0);
    }

    @Test
    public void aStrangersInputKeepsTheMoreButtonHiddenAfterTyping() {
        // The panel is built alone on a plain activity, with no chat around it.
        ChatInputNew input = new ChatInputNew(launcher());
        input.setFriend(false);
        input.getText().append("hi");
        // Typing then clearing must not bring back the "+" button for a non-friend.
        input.getText().clear();
        assertEquals(View.GONE, ChatActivityMediaTest.button(input, "+").getVisibility());
    }

    @Test
    public void textGoesAndComesLiveWithTypingAndGroupMentions() throws Exception {
        friendB("");
        ChatActivity chat = openChat(launcher(), TIMConversationType.C2C, "u_b");
        waitFor(() -> "李四".equals(title(chat)));
        input(chat).getText().append("hi");
        tapSend(chat);
        waitFor(() -> list(chat).getAdapter().getCount() == 1);
        assertEquals("hi", text(chat, 0));
        assertEquals(View.VISIBLE, row(chat, 0).rightPanel.getVisibility());
        // Sending and error indicators both hidden means the send completed.
        assertEquals(View.GONE, row(chat, 0).sending.getVisibility());
        assertEquals(View.GONE, row(chat, 0).error.getVisibility());
        assertEquals("", input(chat).getText().toString());
        // u_b's copy shows the text reached the other side.
        TIMMessage copy = lastOf("u_b", TIMConversationType.C2C, "u_a");
        assertEquals("hi", ((TIMTextElem) copy.getElement(0)).getText());

        send("u_b", TIMConversationType.C2C, "u_a", "好的");
        waitFor(() -> list(chat).getAdapter().getCount() == 2);
        assertEquals("好的", text(chat, 1));
        assertEquals(View.VISIBLE, row(chat, 1).leftPanel.getVisibility());

        // A typing notice sent online changes the title but adds no row.
        TIMManager.getInstanceById("u_b").getConversation(TIMConversationType.C2C, "u_a")
                .sendOnlineMessage(new CustomMessage(CustomMessage.Type.TYPING).getMessage(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("对方正在输入...", title(chat));
        // After three seconds the title falls back to the name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("李四", title(chat));
        assertEquals(2, list(chat).getAdapter().getCount());

        // "@B @C hi" in the group, two members of one nickname: the chat takes the members from the server
        host.storeCompanyGroup();
        // u_c joins the group with the same alias as u_b, giving two members one nickname.
        host.backend.api(ContactMessage.class).group("g_company").getJSONArray("members").add("u_c");
        host.backend.api(Users.class).byId("u_c").put("aliasName", "lisi");
        // The group chat is opened from the C2C chat, on top of it.
        ChatActivity group = openChat(chat, TIMConversationType.Group, "g_company");
        awaitMembers(group, 3);
        mention(group, 0);
        mention(group, 1);
        input(group).getText().append("hi");
        // Each pick inserts "@" plus the nickname and a space, so two picks give the same text
        // twice.
        assertEquals("@lisi @lisi hi", input(group).getText().toString());
        tapSend(group);
        waitFor(() -> list(group).getAdapter().getCount() == 1);
        TIMMessage mention = lastOf("u_b", TIMConversationType.Group, "g_company");
        // The first element is custom JSON. Its customInfo maps each mentioned identifier to its
        // nickname, which keeps u_b and u_c apart despite equal text.
        JSONObject custom = JSON.parseObject(new String(((TIMCustomElem) mention.getElement(0)).getData(), StandardCharsets.UTF_8));
        assertEquals(20, custom.getIntValue("userAction"));
        assertEquals("lisi", custom.getJSONObject("customInfo").getString("u_b"));
        assertEquals("lisi", custom.getJSONObject("customInfo").getString("u_c"));
        assertEquals("@lisi @lisi hi", ((TIMTextElem) mention.getElement(1)).getText());
    }

    @Test
    public void aSeededGroupFromTheMessageTabMentionsItsMembersButOneself() throws Exception {
        // Only a message in the seeded group, so the tab shows that one conversation.
        send("u_c", TIMConversationType.Group, "g_property", "明早停水");
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(tabs);
        RecyclerView rows = tabs.get().findViewById(R.id.recycle_view);
        waitFor(() -> rows.getChildCount() == 1);
        tap(rows.getChildAt(0));
        ChatActivity group = open(ChatActivity.class);
        awaitMembers(group, 3);
        assertEquals("物业群", title(group));

        // the picker lists the two others by name; the pick puts the member's nickname
        RecyclerView members = mention(group, 1);
        // Three members, but the picker lists two: the user is left out.
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("李四", ((TextView) members.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("王五", ((TextView) members.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Row 1 was picked; the input gets that member's nickname with a trailing space.
        assertEquals("@wangwu ", input(group).getText().toString());
    }

    /** Long press on row i: the items of the context menu the list shows. */
    private static List<String> longPress(ChatActivity chat, int i) {
        ListView list = list(chat);
        // getChildAt counts visible children only, so the position is shifted by the first visible
        // one.
        list.showContextMenuForChild(list.getChildAt(i - list.getFirstVisiblePosition()));
        // The context menu appears as the latest AlertDialog, and its list holds the item labels.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> names = new ArrayList<>();
        for (int k = 0; k < items.getAdapter().getCount(); k++) {
            names.add(String.valueOf(items.getAdapter().getItem(k)));
        }
        return names;
    }

    private static void choose(String item) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int k = 0; k < items.getAdapter().getCount(); k++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(k)))) {
                // Clicks each item whose label matches; with no match nothing is clicked and the
                // looper still idles.
                shadowOf(items).performItemClick(k);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownFreshTextIsRevokedOnBothSidesAndEditedAgain() throws Exception {
        friendB("");
        TIMMessage old = send("u_a", TIMConversationType.C2C, "u_b", "旧的");
        // Backdated 180 s; its menu must lack the revoke item that the fresh message's menu has.
        new TIMMessageExt(old).setTimestamp(System.currentTimeMillis() / 1000 - 180);
        ChatActivity chat = openChat(launcher(), TIMConversationType.C2C, "u_b");
        input(chat).getText().append("撤回我");
        tapSend(chat);
        waitFor(() -> list(chat).getAdapter().getCount() == 2);

        assertFalse(longPress(chat, 0).contains("撤回"));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(longPress(chat, 1).contains("撤回"));
        choose("撤回");
        // After revoking, row 1 shows a system line with a re-edit link in place of the text.
        TextView line = row(chat, 1).systemMessage;
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals("你撤回了一条消息 重新编辑", line.getText().toString());
        TIMMessage copy = lastOf("u_b", TIMConversationType.C2C, "u_a");
        // The revoke also changes the receiver's copy, whose summary then says it was revoked.
        assertEquals(TIMMessageStatus.HasRevoked, copy.status());
        assertTrue(MessageFactory.getMessage(copy).getSummary().toString().endsWith("撤回了一条消息"));

        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("撤回我", input(chat).getText().toString());
    }

    @Test
    public void aDraftIsKeptWhenLeavingAndRestoredOnReturn() throws Exception {
        friendB("");
        android.app.Activity from = launcher();
        ChatActivity chat = openChat(from, TIMConversationType.C2C, "u_b");
        input(chat).getText().append("草稿");
        // Taken out of started so closeScreens does not destroy it a second time.
        ActivityController<?> leaving = started.remove(started.size() - 1);
        // Leaving the chat stores the typed text as the conversation's draft.
        leaving.pause().stop().destroy();
        // A new chat for the same peer from the same screen must restore that draft.
        ChatActivity again = openChat(from, TIMConversationType.C2C, "u_b");
        assertEquals("草稿", input(again).getText().toString());
    }
}
