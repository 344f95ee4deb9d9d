/*
 * Walks the friend-request inbox end to end against the fake backend. Two users send requests to
 * "u_c", and the FRIEND_INFORM chat entry opens FriendshipManageMessageActivity as "u_c". Opening
 * the page marks the requests read. One request is accepted on its row, which leaves a chat
 * message for the requester. The other is rejected on FriendshipHandleActivity, whose result goes
 * back to the list. The steps then go on in order: long-press deletion, a refresh that picks up a
 * repeat request, and a failed agree once the backend stops.
 */
package com.aldemex.weexframe.business.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.net.VKFriendShipManager;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Contacts;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendshipManageMessageActivityTest {
    /**
     * Supplies the fake backend, its login switching and the waitFor polling helper.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Sends a request from the currently logged-in user and blocks until the backend reports
     * success. onError does nothing, so a failed send makes waitFor wait.
     */
    private static void request(String to) throws InterruptedException {
        AtomicBoolean sent = new AtomicBoolean();
        VKFriendShipManager.getInstance().addFriend(to, "你好", null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                sent.set(model.isSuccess());
            }

            @Override
            public void onError(ResponseModel model) {
            }
        });
        ContactMessageHost.waitFor(sent::get);
    }

    /**
     * The RecyclerView only creates child views after measure and layout, so it is laid out at 480
     * by 2000 first. Only rows that fit are searched, and a missing name fails the test with the
     * name in the message.
     */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Reads the status button's label on the named row, such as "同意" before any action.
     */
    private static String status(RecyclerView list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void requestsAreAcceptedOnTheRowOrHandledOnTheirPageAndDeletedByLongPress() throws Exception {
        // Logging in as each sender before request() makes "u_a" and "u_b" the senders, both to
        // "u_c".
        host.login("u_a", "1001");
        request("u_c");
        host.login("u_b", "1002");
        request("u_c");
        host.login("u_c", "1003");
        Contacts contacts = host.backend.api(Contacts.class);
        // The backend's request record starts unread, so the read check after opening the page
        // means something.
        assertFalse(contacts.request("u_a", "u_c").getBooleanValue("read"));
        // the message tab's FRIEND_INFORM row: its chat config names this page
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        // Jumping to the FRIEND_INFORM conversation has to resolve to the request page rather than
        // an ordinary chat.
        YCNativeJump.jump2Chat(tab, "FRIEND_INFORM", TIMConversationType.C2C, "好友通知");
        ContactMessageHost.waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(FriendshipManageMessageActivity.class.getName(), open.getComponent().getClassName());
        FriendshipManageMessageActivity activity = Robolectric.buildActivity(FriendshipManageMessageActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.content_rcv);
        // The list loads asynchronously and holds exactly the two pending requests.
        ContactMessageHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("同意", status(list, "张三"));
        assertEquals("同意", status(list, "李四"));
        // opening the page marked the requests read
        ContactMessageHost.waitFor(() -> contacts.request("u_a", "u_c").getBooleanValue("read") && contacts.request("u_b", "u_c").getBooleanValue("read"));

        // Tapping the status button on the row accepts in place, without opening the handle page.
        row(list, "张三").findViewById(R.id.status).performClick();
        ContactMessageHost.waitFor(() -> "已接受".equals(status(list, "张三")));
        // Acceptance is visible to "u_a" as at least one message in the C2C conversation with
        // "u_c".
        ContactMessageHost.waitFor(() -> !new TIMConversationExt(TIMManager.getInstanceById("u_a")
                .getConversation(TIMConversationType.C2C, "u_c")).getLastMsgs(10).isEmpty());

        // the row click passes FastClickUtil whatever an earlier test clicked last
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        // lastClickTime is static, so a click from another test could fall inside the throttle
        // window. Setting it to -500 makes the next click pass.
        last.setAccessible(true);
        last.setLong(null, -500);
        row(list, "李四").performClick();
        // A row tap opens the handle page for a result, with the requester's id in "id".
        Intent handle = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("u_b", handle.getStringExtra("id"));
        FriendshipHandleActivity page = Robolectric.buildActivity(FriendshipHandleActivity.class, handle).setup().get();
        // The handle page shows the greeting sent with the request, after its label.
        assertEquals("申请信息：你好", ((TextView) page.findViewById(R.id.word)).getText().toString());
        page.findViewById(R.id.btnReject).performClick();
        ContactMessageHost.waitFor(page::isFinishing);
        // Robolectric does not hand results back by itself, so the finished page's code and intent
        // are passed to the list by hand.
        shadowOf(activity).receiveResult(handle, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("已拒绝", status(list, "李四"));

        row(list, "李四").performLongClick();
        // Item 0 of the long-press context menu deletes the row, leaving one.
        activity.onContextItemSelected(new RoboMenuItem(0));
        ContactMessageHost.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // 李四 asks again: the list shows it after a pull
        host.login("u_b", "1002");
        request("u_c");
        host.login("u_c", "1003");
        // A new request does not appear on its own. The count stays 1 until a pull-to-refresh
        // reloads.
        assertEquals(1, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
        ContactMessageHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("同意", status(list, "李四"));

        // With the backend stopped, agree fails. The page shows a toast, keeps the button
        // clickable and does not finish.
        host.backend.stop();
        FriendshipHandleActivity failing = Robolectric.buildActivity(FriendshipHandleActivity.class, handle).setup().get();
        failing.findViewById(R.id.btnAgree).performClick();
        ContactMessageHost.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(failing.findViewById(R.id.btnAgree).isClickable() && !failing.isFinishing());
    }
}
