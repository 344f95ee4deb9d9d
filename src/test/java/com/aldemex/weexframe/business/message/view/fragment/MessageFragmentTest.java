/*
 * Robolectric tests of the message tab in MainActivity: IM text messages sent to u_a become
 * conversation rows with unread counts and a tab badge, rows reorder and can be pinned or deleted
 * from a long-press menu, and the title reacts to losing the network. Each test calls
 * openMessageTab first. It empties the IM store and the conversation manager's cache, logs in
 * through the host rule and builds the activity into the controller field, which closeMain tears
 * down. Messages come in through send, and rows are found by their last-message text with rowOf.
 */
package com.aldemex.weexframe.business.message.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.message.IMConversationChatManager;
import com.aldemex.weexframe.business.message.model.conversations.Conversation;
import com.aldemex.weexframe.main.MainActivity;
import com.aldemex.weexframe.navigator.AlphaTabsIndicator;
import com.bellelia.base.YCBaseApplication;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Iterator;

import static com.aldemex.weexframe.business.ContactMessageHost.tap;
import static com.aldemex.weexframe.business.ContactMessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    /**
     * Set by openMessageTab; JUnit makes a new instance for each test, so it never holds an
     * earlier test's activity.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeMain() {
        // Stays null when openMessageTab throws before building the activity, and then there is
        // nothing to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Throws NullPointerException when the row has no view with that id, and ClassCastException
     * when that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row showing this last message, -1 when none (the IM stand-in may hold other tests' conversations). */
    private static int rowOf(RecyclerView list, String lastMessage) {
        // Only attached children are scanned, so a row that was never laid out gives -1; the
        // result is a child index, for use with getChildAt.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.last_message).equals(lastMessage)) {
                return i;
            }
        }
        return -1;
    }

    private static void send(String from, String text) {
        // One text element, sent on the sender's C2C conversation with peer u_a, so it shows in
        // u_a's list as a conversation with the sender; the callback is null, so a failed send
        // shows only as a row that never appears.
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        TIMManager.getInstanceById(from).getConversation(TIMConversationType.C2C, "u_a").sendMessage(message, null);
    }

    private MainActivity openMessageTab() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        // the IM stand-in and the conversation cache are shared by the whole run: start from an empty list
        for (TIMConversation conversation : IMStore.conversations("u_a")) {
            IMStore.deleteConversation("u_a", conversation.getType(), conversation.getPeer());
        }
        // The store is cleared before login and the manager's cache after it; the activity is
        // built last, so its first load finds both empty.
        host.imLogin();
        // Walks a copy, so removals during the loop do not touch the collection being iterated.
        for (Conversation conversation : new ArrayList<>(IMConversationChatManager.getInstance().getConversationList())) {
            IMConversationChatManager.getInstance().removeSingleConversation("test", conversation.getIdentify());
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        return main;
    }

    /** Whether the tab draws its red unread badge. */
    private static boolean hasBadge(View tab) {
        // The tab is drawn at its laid-out size; a zero width or height makes createBitmap throw
        // IllegalArgumentException, and real pixels are drawn only under the native graphics mode
        // the badge test turns on.
        Bitmap bitmap = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Exact match: one pixel of this color anywhere counts, while blended edge pixels
                // of another value do not.
                if (bitmap.getPixel(x, y) == Color.parseColor("#F5222D")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMessageFromBListsAsAnUnreadRow() throws Exception {
        MainActivity main = openMessageTab();
        assertEquals("消息", ((TextView) main.findViewById(R.id.message_title_tv)).getText().toString());
        View messageTab = ((AlphaTabsIndicator) main.findViewById(R.id.alphaIndicator)).getTabView(1);
        assertFalse(hasBadge(messageTab));

        send("u_b", "你好");
        RecyclerView list = main.findViewById(R.id.recycle_view);
        // The index is looked up again after the wait, because the row exists only once the list
        // has refreshed.
        waitFor(() -> rowOf(list, "你好") >= 0);
        View row = list.getChildAt(rowOf(list, "你好"));
        assertEquals("李四", text(row, R.id.name));
        assertEquals("1", text(row, R.id.unread_num));
        assertFalse(text(row, R.id.message_time).isEmpty());
        // Waited for separately, since nothing ties the badge's drawing to the moment the row
        // shows.
        waitFor(() -> hasBadge(messageTab));
    }

    @Test
    public void aSecondMessageUpdatesTheRowAndReadingTheChatClearsItsCount() throws Exception {
        MainActivity main = openMessageTab();
        RecyclerView list = main.findViewById(R.id.recycle_view);
        send("u_c", "周末去爬山吗");
        waitFor(() -> rowOf(list, "周末去爬山吗") == 0);
        assertEquals("1", text(list.getChildAt(0), R.id.unread_num));

        send("u_c", "带上水壶");
        // A second message from the same sender updates the top row instead of adding one, and the
        // count goes from 1 to 2.
        waitFor(() -> rowOf(list, "带上水壶") == 0);
        assertEquals("2", text(list.getChildAt(0), R.id.unread_num));

        // the row opens the chat, which reads the conversation; closed, the list shows no count
        tap(list.getChildAt(0));
        // Robolectric records the intent instead of launching, so the chat is built from it by
        // hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat.pause().stop().destroy();
        // The count view must be GONE, not just empty, and the last message stays the second one.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.unread_num).getVisibility() == View.GONE);
        assertEquals("带上水壶", text(list.getChildAt(0), R.id.last_message));
    }

    /**
     * An iterator taken while the manager's list held one entry must not see the second
     * conversation; an add to that same list object would leave it a next element.
     */
    @Test
    public void aListTheScreenIsReadingStaysAsItWasWhenAMessageComesIn() throws Exception {
        openMessageTab();
        IMConversationChatManager manager = IMConversationChatManager.getInstance();
        send("u_b", "早");
        // Size 1 relies on openMessageTab having emptied the manager's cache.
        waitFor(() -> manager.getConversationList().size() == 1);
        Iterator<Conversation> shown = manager.getConversationList().iterator();
        shown.next();
        send("u_c", "在吗"); // a background task adds C's conversation to the manager's list
        waitFor(() -> manager.getConversationList().size() == 2);
        assertFalse(shown.hasNext());
    }

    /** Long press on a row: its context menu, as the list shows it, with the item chosen. */
    private static void longPress(RecyclerView list, String lastMessage, String item) {
        // When the text is not shown, rowOf gives -1, getChildAt returns null and the long click
        // throws NullPointerException.
        list.getChildAt(rowOf(list, lastMessage)).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Entries are compared by their string form, so any item type whose toString gives the
            // label matches.
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void rowsAreStuckFirstAndDeletedByLongPressAndTheTitleTellsOffline() throws Exception {
        MainActivity main = openMessageTab();
        RecyclerView list = main.findViewById(R.id.recycle_view);
        send("u_b", "早");
        Thread.sleep(1100); // IM timestamps are whole seconds: C's message comes later
        send("u_c", "在吗");
        // With B's message a second older, C's row is first and B's second.
        waitFor(() -> rowOf(list, "早") == 1 && rowOf(list, "在吗") == 0);

        // Pinning B puts it above C's newer row.
        longPress(list, "早", "置顶聊天");
        waitFor(() -> rowOf(list, "早") == 0);
        // Deleting B removes its row and leaves C first.
        longPress(list, "早", "删除会话");
        waitFor(() -> rowOf(list, "早") < 0 && rowOf(list, "在吗") == 0);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be put back after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("消息(未连接)", ((TextView) main.findViewById(R.id.message_title_tv)).getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }
}
