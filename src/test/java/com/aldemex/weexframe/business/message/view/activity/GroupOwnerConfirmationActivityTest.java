package com.aldemex.weexframe.business.message.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.message.model.CustomUserActionBean;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ContactMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GroupOwnerConfirmationActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    private static GroupOwnerConfirmationActivity open(boolean over) {
        CustomUserActionBean.OpUserInfoBean inviter = new CustomUserActionBean.OpUserInfoBean();
        inviter.setIdentityId("u_b");
        inviter.setAliasName("李四");
        List<CustomUserActionBean.ChangeUserListBean> invitees = new ArrayList<>();
        for (String id : new String[]{"u_c", "u_d", "u_e"}) {
            CustomUserActionBean.ChangeUserListBean invitee = new CustomUserActionBean.ChangeUserListBean();
            invitee.setIdentityId(id);
            invitee.setAliasName(id);
            invitees.add(invitee);
        }
        CustomUserActionBean action = new CustomUserActionBean();
        action.setOpUserInfo(inviter);
        action.setChangeUserList(invitees);
        action.setAddWording("hi");
        action.setGroupId("g_company");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOwnerConfirmationActivity.class);
        intent.putExtra("Action_Data", action);
        intent.putExtra("Action_Is_Over", over);
        return Robolectric.buildActivity(GroupOwnerConfirmationActivity.class, intent).setup().get();
    }

    private static String text(GroupOwnerConfirmationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownerConfirmsTheInviteesAndTheyJoin() throws Exception {
        TIMMessage message = new TIMMessage();
        GroupOwnerConfirmationActivity.setConfirmationMessage(message);
        GroupOwnerConfirmationActivity activity = open(false);
        assertEquals("李四", text(activity, R.id.tv_invitation_user));
        assertEquals(activity.getString(R.string.group_invitation_member_count, 3), text(activity, R.id.tv_invitation_member_num));
        assertEquals("“hi”", text(activity, R.id.tv_invitation_member_word));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.prv)).getAdapter().getItemCount());
        assertEquals("确认邀请", text(activity, R.id.btnAgree));

        activity.findViewById(R.id.btnAgree).performClick();
        ContactMessageHost.waitFor(() -> "已确认".equals(text(activity, R.id.btnAgree)));
        assertEquals(1, new TIMMessageExt(message).getCustomInt());
        assertEquals(Arrays.asList("u_a", "u_b", "u_c", "u_d", "u_e"),
                host.backend.api(ContactMessage.class).group("g_company").getJSONArray("members"));
    }

    @Test
    public void anOverActionShowsConfirmedAndSendsNothing() {
        GroupOwnerConfirmationActivity activity = open(true);
        assertEquals("已确认", text(activity, R.id.btnAgree));
        assertFalse(activity.findViewById(R.id.btnAgree).hasOnClickListeners());
    }
}
