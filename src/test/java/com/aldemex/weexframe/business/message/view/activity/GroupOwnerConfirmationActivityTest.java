/*
 * Follows a member's invitation into a group that needs the owner's approval, from the invite
 * request to the owner's confirmation. The backend group is set to NeedPermission, and "u_b" posts
 * a batch invite for "u_c". The members stay unchanged and the reply says permission is needed.
 * The owner "u_a" then opens the group chat, finds the invitation tip and follows its link to
 * GroupOwnerConfirmationActivity. Confirming there adds "u_c", after which the tip and the page
 * both show the done state.
 */
package com.aldemex.weexframe.business.message.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import backend.ContactMessage;

import static com.aldemex.weexframe.business.ContactMessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupOwnerConfirmationActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Reads a TextView's current text on the confirmation page.
     */
    private static String text(GroupOwnerConfirmationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The newest invitation line in the chat, as the list draws it now; null when there is none. */
    private static TextView invitation(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.list);
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            TextView line = ((ChatAdapter.ViewHolder) list.getAdapter().getView(i, null, list).getTag()).systemMessage;
            // Invitation lines are recognized only by their leading text, so a change to that
            // wording breaks this lookup.
            if (line.getText().toString().startsWith("\"李四\"想邀请")) {
                return line;
            }
        }
        return null;
    }

    /** A tap on the line's link: the confirmation page it starts. */
    private static GroupOwnerConfirmationActivity follow(TextView line) {
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupOwnerConfirmationActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(GroupOwnerConfirmationActivity.class, open).setup().get();
    }

    @Test
    public void aMembersInvitationReachesTheOwnerWhoseConfirmationLetsTheInviteeJoin() throws Exception {
        ContactMessage groups = host.backend.api(ContactMessage.class);
        // With applyJoinOption set to NeedPermission, a non-owner's invite is held for the owner
        // instead of adding members.
        groups.group("g_company").put("applyJoinOption", "NeedPermission");
        // 李四, a member but not the owner, invites 王五 as the group pages send it: the invitee waits
        host.login("u_b", "1002");
        // The callback stores either the body or the error message, so waitFor ends on both
        // outcomes.
        AtomicReference<String> answer = new AtomicReference<>();
        // The JSON body carries the same fields the group pages send: the group id, the invitees
        // and the invitation wording.
        HttpManager.RequestAsyncManager.requestPostString(RuntimeEnvironment.getApplication(), "https://api.service.example/imservice/groupApproval/batchInvite",
                "{\"groupId\":\"g_company\",\"beDisposedAccountList\":[\"u_c\"],\"addWording\":\"新同事\"}", String.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        answer.set(model.getBody().toString());
                    }

                    @Override
                    public void onError(ResponseModel model) {
                        answer.set(model.getErrorMessage());
                    }
                });
        waitFor(() -> answer.get() != null);
        // The reply flags that the owner must approve, and the member list below confirms nobody
        // was added yet.
        assertEquals("{\"isNeedPermission\":true}", answer.get());
        assertEquals(Arrays.asList("u_a", "u_b"), groups.group("g_company").getJSONArray("members"));

        // the owner's chat of the group shows the invitation, whose 去确认 opens the confirmation page
        host.login("u_a", "1001");
        // The owner needs an IM login so the chat can load the group's messages.
        host.imLogin();
        ActivityController<ChatActivity> page = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("identify", "g_company").putExtra("chatType", TIMConversationType.Group)).setup();
        ChatActivity chat = page.get();
        waitFor(() -> invitation(chat) != null);
        // The tip names the inviter and counts one invitee, and its link text comes last.
        assertEquals("\"李四\"想邀请1位朋友加入群聊 去确认", invitation(chat).getText().toString());
        GroupOwnerConfirmationActivity activity = follow(invitation(chat));
        assertEquals("李四", text(activity, R.id.tv_invitation_user));
        // The count line uses the string resource with 1, so the expectation follows whatever the
        // resource says.
        assertEquals(activity.getString(R.string.group_invitation_member_count, 1), text(activity, R.id.tv_invitation_member_num));
        // The invitation wording shows in curly quotes.
        assertEquals("“新同事”", text(activity, R.id.tv_invitation_member_word));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.prv)).getAdapter().getItemCount());
        assertEquals("确认邀请", text(activity, R.id.btnAgree));

        activity.findViewById(R.id.btnAgree).performClick();
        // The button text turning to the done label marks the confirm request as finished.
        waitFor(() -> "已确认".equals(text(activity, R.id.btnAgree)));
        // Only after confirmation does "u_c" join, appended after the existing two.
        assertEquals(Arrays.asList("u_a", "u_b", "u_c"), groups.group("g_company").getJSONArray("members"));

        // the line now reads 已确认 and opens the page as done, with nothing more to send
        waitFor(() -> invitation(chat).getText().toString().endsWith(" 已确认"));
        GroupOwnerConfirmationActivity over = follow(invitation(chat));
        assertEquals("已确认", text(over, R.id.btnAgree));
        // The confirmed page shows the done label with no click listener, so nothing can be sent
        // twice.
        assertFalse(over.findViewById(R.id.btnAgree).hasOnClickListeners());
        // The chat is torn down so its listeners do not outlive the test.
        page.pause().stop().destroy();
    }
}
