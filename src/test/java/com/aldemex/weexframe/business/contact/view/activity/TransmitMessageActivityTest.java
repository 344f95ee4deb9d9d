/*
 * Exercises forwarding a chat message and sharing content through the forward page and its
 * pickers, with each page built by Robolectric and linked by hand. follow waits until a page has
 * started the next one for result, then builds that page from a parcelled copy of the intent; back
 * hands a finished page's result to its starter. forward opens the forward page on the chat's last
 * message and taps its new-chat row, and lastText reads the newest text in a conversation to show
 * that a send landed. The ContactMessageHost rule supplies the IM and backend.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.bean.GroupMemberInfo;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static com.aldemex.weexframe.business.ContactMessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransmitMessageActivityTest {
    /**
     * Supplies the IM login and backend that the pages call.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * A 2000-pixel height lets every row of these short lists get a view, since only attached
     * children can be searched.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /**
     * Searches only laid-out children by the text of view id; a missing row fails with an
     * AssertionError naming it, so a bare call serves as an assertion.
     */
    private static View row(RecyclerView list, int id, String name) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(id)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Intents between pages go through a parcel on a device: the pages share no objects. */
    private static Intent parcelled(Intent intent) {
        // A page left with back may finish with no result intent, and that null is passed on
        // unchanged.
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading; otherwise the read would start after
        // the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> page) {
        try {
            // The next page may be started after asynchronous work; peek leaves the entry in
            // place, so back can still take it later.
            waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        // Checking the component first fails plainly if the flow went to a different page.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, parcelled(intent)).setup().get();
    }

    /** Hands the page's result back to the one that started it. */
    private static void back(Activity from, Activity page) {
        // Taking the entry that follow only peeked consumes it, so each follow must be paired with
        // one back, in order, for the next follow to see a new start.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(page).getResultCode(), parcelled(shadowOf(page).getResultIntent()));
    }

    /** The chat's 发送给朋友 on its last message, then 创建新聊天 on the forward page. */
    private static TransmitMessageActivity forward(ChatActivity chat) {
        ListView messages = chat.findViewById(R.id.list);
        // The newest message is the adapter's last position, e.g. 0 when the chat holds one
        // message.
        int last = messages.getAdapter().getCount() - 1;
        // No real long press happened, so the menu item's getMenuInfo is overridden to name the
        // last row; no row view is needed, hence the null.
        chat.onContextItemSelected(new RoboMenuItem(0x06) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, last, last);
            }
        });
        TransmitMessageActivity transmit = follow(chat, TransmitMessageActivity.class);
        // Tapping the new-chat row makes the forward page start the friend picker for result.
        row(transmit.findViewById(R.id.pick_list_rv), R.id.pick_item_name_tv, "创建新聊天").performClick();
        return transmit;
    }

    private static String lastText(String owner, TIMConversationType type, String peer) {
        List<TIMMessage> last = new TIMConversationExt(TIMManager.getInstanceById(owner).getConversation(type, peer)).getLastMsgs(1);
        // Returns an empty string when the conversation has no messages or its newest first
        // element is not text, so assertEquals reports a mismatch instead of throwing.
        return last.isEmpty() || !(last.get(0).getElement(0) instanceof TIMTextElem) ? "" : ((TIMTextElem) last.get(0).getElement(0)).getText();
    }

    @Test
    public void aMessageIsForwardedToOneFriendToANewGroupOfTwoAndFailsToAGoneGroup() throws Exception {
        host.imLogin();
        // Starts u_a with no conversations, so the forward page lists only what this test creates.
        for (TIMConversation conversation : IMStore.conversations("u_a")) {
            IMStore.deleteConversation("u_a", conversation.getType(), conversation.getPeer());
        }
        // Saved as friends of 1001 so that both can be picked.
        FriendInfoNetUtil.batchInsertOrUpdate(Arrays.asList(
                new FriendInfoNet("1002", "1001", "u_b", "李四", "", "", "", ""),
                new FriendInfoNet("1003", "1001", "u_c", "王五", "", "", "", "")));
        TIMMessage text = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("看这个");
        text.addElement(elem);
        // A message from u_c creates the C2C conversation the chat opens; it is not u_b's, so
        // forwarding can reach anyone.
        TIMManager.getInstanceById("u_c").getConversation(TIMConversationType.C2C, "u_a").sendMessage(text, null);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("identify", "u_c").putExtra("chatType", TIMConversationType.C2C);
        ActivityController<ChatActivity> page = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = page.get();
        ListView messages = chat.findViewById(R.id.list);
        // Messages load asynchronously, and forward needs at least one row.
        waitFor(() -> messages.getAdapter().getCount() > 0);

        // a stranger's chat forwards to anyone; one pick: the copy goes to 李四's chat
        TransmitMessageActivity transmit = forward(chat);
        Transmit2NewFriendActivity pick = follow(transmit, Transmit2NewFriendActivity.class);
        RecyclerView friends = pick.findViewById(R.id.recycle_view);
        row(friends, R.id.name, "李四").performClick();
        TextView over = pick.findViewById(R.id.tv_over);
        // The done button counts the picks, here one.
        assertEquals("完成(1)", over.getText().toString());
        over.performClick();
        // The picker's result makes the forward page send and finish; the chat then gets the
        // forward page's result and shows 已发送.
        back(transmit, pick);
        waitFor(transmit::isFinishing);
        back(chat, transmit);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        // The copy appears as the newest text in u_b's conversation with u_a.
        assertEquals("看这个", lastText("u_b", TIMConversationType.C2C, "u_a"));

        // two picks, the second found by the search page: a new group gets the copy
        transmit = forward(chat);
        pick = follow(transmit, Transmit2NewFriendActivity.class);
        row(pick.findViewById(R.id.recycle_view), R.id.name, "李四").performClick();
        // The search page is started for result from the picker, so it is followed and later
        // handed back like the other pages.
        pick.findViewById(R.id.tv_search).performClick();
        SearchColleagueForGroupActivity search = follow(pick, SearchColleagueForGroupActivity.class);
        EditText field = search.findViewById(R.id.et_find_user);
        field.setText("王五");
        // The IME search action runs the search; its results arrive asynchronously, hence the
        // wait.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        row(found, R.id.colleague_name_content, "王五").performClick();
        search.findViewById(R.id.tv_over).performClick();
        // The search page's pick is added to the picker's own, making two.
        back(pick, search);
        over = pick.findViewById(R.id.tv_over);
        assertEquals("完成(2)", over.getText().toString());
        over.performClick();
        waitFor(pick::isFinishing);
        // With two picks, the first entry of the picker's result carries the created group's id in
        // its userId, which is used below as the group peer.
        List<GroupMemberInfo> created = shadowOf(pick).getResultIntent().getParcelableArrayListExtra("select_user_list");
        String group = created.get(0).getUserId();
        back(transmit, pick);
        waitFor(transmit::isFinishing);
        back(chat, transmit);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        // u_c, as a member of the new group, sees the forwarded text as that group's newest
        // message.
        assertEquals("看这个", lastText("u_c", TIMConversationType.Group, group));

        // 选择一个群: a saved group the IM no longer knows makes the send fail
        transmit = forward(chat);
        pick = follow(transmit, Transmit2NewFriendActivity.class);
        layout(pick.findViewById(R.id.recycle_view));
        ((RecyclerView) pick.findViewById(R.id.recycle_view)).getChildAt(0).performClick();
        Intent groups = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Transmit2GroupContactActivity.class.getName(), groups.getComponent().getClassName());
        // The group picker is not run; an OK result naming g_gone, a group the IM does not have,
        // is fed to the picker directly.
        shadowOf(pick).receiveResult(groups, Activity.RESULT_OK, new Intent().putExtra("groupId", "g_gone").putExtra("groupName", "旧群"));
        back(transmit, pick);
        waitFor(transmit::isFinishing);
        // The failed send makes the forward page finish with RESULT_CODE_FAIL, which the chat
        // turns into 发送失败.
        assertEquals(TransmitMessageActivity.RESULT_CODE_FAIL, shadowOf(transmit).getResultCode());
        back(chat, transmit);
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        page.pause().stop().destroy();
    }

    @Test
    public void fromAColleaguesChatANewChatListsTheCompanysColleagues() throws Exception {
        host.imLogin();
        // the contacts page loads the friends (企业名录, 服务号, 李四) with their places: 李四 works at 示例科技 too
        ActivityController<ContactActivity> contacts = Robolectric.buildActivity(ContactActivity.class).setup();
        RecyclerView friends = contacts.get().findViewById(R.id.recycle);
        waitFor(() -> friends.getAdapter().getItemCount() == 3);
        contacts.pause().stop().destroy();
        TIMMessage text = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("周报发你了");
        text.addElement(elem);
        // The message from colleague u_b gives the chat the conversation whose forward is checked.
        TIMManager.getInstanceById("u_b").getConversation(TIMConversationType.C2C, "u_a").sendMessage(text, null);
        ActivityController<ChatActivity> page = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("identify", "u_b").putExtra("chatType", TIMConversationType.C2C)).setup();
        ChatActivity chat = page.get();
        ListView messages = chat.findViewById(R.id.list);
        waitFor(() -> messages.getAdapter().getCount() > 0);

        // a colleague's message goes to the company's colleagues only: 创建新聊天 lists them
        TransmitMessageActivity transmit = forward(chat);
        // The chat passes company c1 to the forward page because u_b shares that company.
        assertEquals("c1", transmit.getIntent().getStringExtra(TransmitMessageActivity.KEY_COMPANY_ID));
        Transmit2NewFriendActivity pick = follow(transmit, Transmit2NewFriendActivity.class);
        // row throws if 李四 is missing, so this call is the check that colleagues are listed.
        row(pick.findViewById(R.id.recycle_view), R.id.name, "李四");
        page.pause().stop().destroy();
    }

    @Test
    public void aShareAfterAForwardLeftWithBackSendsTheSharedContent() throws Exception {
        host.imLogin();
        for (TIMConversation conversation : IMStore.conversations("u_a")) {
            IMStore.deleteConversation("u_a", conversation.getType(), conversation.getPeer());
        }
        TIMMessage text = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("看这个");
        text.addElement(elem);
        TIMManager.getInstanceById("u_c").getConversation(TIMConversationType.C2C, "u_a").sendMessage(text, null);
        ActivityController<ChatActivity> page = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("identify", "u_c").putExtra("chatType", TIMConversationType.C2C)).setup();
        ChatActivity chat = page.get();
        ListView messages = chat.findViewById(R.id.list);
        waitFor(() -> messages.getAdapter().getCount() > 0);

        // 发送给朋友, then back on the forward page: nothing is sent
        chat.onContextItemSelected(new RoboMenuItem(0x06) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The position is computed when the chat asks for it, not captured beforehand.
                int last = messages.getAdapter().getCount() - 1;
                return new AdapterView.AdapterContextMenuInfo(null, last, last);
            }
        });
        TransmitMessageActivity transmit = follow(chat, TransmitMessageActivity.class);
        // Back leaves the forward page without sending, yet the chat has begun a forward; the
        // share below checks that this pending message is not what goes out.
        transmit.onBackPressed();
        back(chat, transmit);

        // a page then shares its content to 王五's chat: the content goes, not the old message
        String content = "{\"title\":\"园区公告\"}";
        // This entry point starts the page with a plain start rather than for result, so the
        // intent comes from getNextStartedActivity.
        TransmitMessageActivity.navToTransmitMessageActivity(chat, content);
        Intent share = shadowOf(chat).getNextStartedActivity();
        TransmitMessageActivity sharePage = Robolectric.buildActivity(TransmitMessageActivity.class, parcelled(share)).setup().get();
        // Tapping the row for u_c's conversation sends straight away; there is no picker, and the
        // page finishes on its own.
        row(sharePage.findViewById(R.id.pick_list_rv), R.id.pick_item_name_tv, "u_c").performClick();
        waitFor(sharePage::isFinishing);
        List<TIMMessage> last = new TIMConversationExt(TIMManager.getInstanceById("u_c").getConversation(TIMConversationType.C2C, "u_a")).getLastMsgs(1);
        assertTrue(last.get(0).getElement(0) instanceof TIMCustomElem);
        // The shared content must arrive unchanged as the UTF-8 bytes of a custom element, not as
        // the earlier text message.
        assertEquals(content, new String(((TIMCustomElem) last.get(0).getElement(0)).getData(), StandardCharsets.UTF_8));
        page.pause().stop().destroy();
    }
}
