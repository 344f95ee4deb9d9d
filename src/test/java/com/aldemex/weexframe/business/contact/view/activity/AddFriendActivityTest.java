/*
 * Follows the add-friend path from the profile screen. add opens ProfileActivityNew for an
 * identity, waits for the name loaded from the backend, taps add friend, sends from
 * AddFriendActivity and returns the latest toast once that activity finishes. inbox reads up to 10
 * of the latest C2C messages in an owner's conversation with a peer. The test checks that stranger
 * u_c gets one text message in the FRIEND_INFORM conversation, and that after u_a deletes u_b,
 * adding u_b again reports already-added and a message reaches u_b's conversation with u_a.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.bellelia.base.YCBaseApplication;
import org.robolectric.RuntimeEnvironment;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.net.VKFriendShipManager;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    private static String add(String identityId) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileActivityNew.navToProfile(caller, identityId);
        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView name = profile.findViewById(R.id.name);
        // The name fills in only once the profile answer arrives on the main looper, so the button
        // is tapped only after that.
        ContactMessageHost.waitFor(() -> name.getText().length() > 0);
        profile.findViewById(R.id.btn_add_friend).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, intent).setup().get();
        add.findViewById(R.id.add_friend_send_tv).performClick();
        // AddFriendActivity finishes once sending is done, and only then is the toast read.
        ContactMessageHost.waitFor(add::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<TIMMessage> inbox(String owner, String peer) {
        // Reads the conversation through the IM instance of owner, so the test can look at another
        // user's messages.
        return new TIMConversationExt(TIMManager.getInstanceById(owner).getConversation(TIMConversationType.C2C, peer)).getLastMsgs(10);
    }

    @Test
    public void aStrangerGetsARequestAndAFormerFriendWhoKeptUsIsAFriendAgain() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        // This bare activity serves only to resolve the expected string resources.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(app.getString(R.string.add_friend_succeed), add("u_c"));
        List<TIMMessage> told = inbox("u_c", "FRIEND_INFORM");
        assertEquals(1, told.size());
        assertEquals("张三请求添加你为好友", ((TIMTextElem) told.get(0).getElement(0)).getText());

        AtomicBoolean deleted = new AtomicBoolean();
        // Deletes u_b through the backend; the callback's success flag is polled with waitFor
        // before u_b is added again.
        VKFriendShipManager.getInstance().delFriend("u_b", new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel model) {
                deleted.set(model.isSuccess());
            }

            @Override
            public void onError(ResponseModel model) {
            }
        });
        ContactMessageHost.waitFor(deleted::get);
        assertEquals(app.getString(R.string.add_friend_added), add("u_b"));
        // Waits until u_b's conversation with u_a holds at least one message.
        ContactMessageHost.waitFor(() -> !inbox("u_b", "u_a").isEmpty());
    }
}
