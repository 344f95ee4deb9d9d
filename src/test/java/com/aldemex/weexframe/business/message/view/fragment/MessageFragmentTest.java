package com.aldemex.weexframe.business.message.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.user.login.IMLoginHelper;
import com.aldemex.weexframe.main.MainActivity;
import com.bellelia.base.YCBaseApplication;
import com.aldemex.weexframe.util.tencent.TencentImHelper;
import com.tencent.imsdk.IMStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.aldemex.weexframe.business.ContactMessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row showing this last message, -1 when none (the IM stand-in may hold other tests' conversations). */
    private static int rowOf(RecyclerView list, String lastMessage) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.last_message).equals(lastMessage)) {
                return i;
            }
        }
        return -1;
    }

    private static void send(String from, String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        TIMManager.getInstanceById(from).getConversation(TIMConversationType.C2C, "u_a").sendMessage(message, null);
    }

    @Test
    public void aMessageFromBListsAsAnUnreadRow() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        TencentImHelper.getInstance().imInit(RuntimeEnvironment.getApplication());
        IMLoginHelper.autoLogin(RuntimeEnvironment.getApplication());
        waitFor(IMLoginHelper::isUserLoginSuccess);
        // the IM stand-in is shared by the whole run: start from an empty conversation list
        for (TIMConversation conversation : IMStore.conversations("u_a")) {
            IMStore.deleteConversation("u_a", conversation.getType(), conversation.getPeer());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                tab = (MessageFragment) fragment;
            }
        }
        assertEquals("消息", ((TextView) main.findViewById(R.id.message_title_tv)).getText().toString());

        send("u_b", "你好");
        RecyclerView list = main.findViewById(R.id.recycle_view);
        waitFor(() -> rowOf(list, "你好") >= 0);
        View row = list.getChildAt(rowOf(list, "你好"));
        assertEquals("李四", text(row, R.id.name));
        assertEquals("1", text(row, R.id.unread_num));
        assertFalse(text(row, R.id.message_time).isEmpty());

    }
}
