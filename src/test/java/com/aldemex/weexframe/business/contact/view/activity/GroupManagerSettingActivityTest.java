/*
 * Tests the group manager settings page for g_company, stored with members u_a and u_b. The owner
 * flips the confirmation switch, which must set applyJoinOption to NeedPermission both in the
 * local group table and in the backend, and the back key then returns that value. Ownership is
 * then handed to u_b through the member picker, whose result is fed back by hand. A second test
 * logs in as u_b and expects a refusal, with the switch and both stored values left as they were.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.db.util.GroupUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.ContactMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerSettingActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Each call stores the group again and builds a new page from an Intent carrying GroupId.
     */
    private GroupManagerSettingActivity open() {
        host.storeCompanyGroup("u_a", "u_b");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupManagerSettingActivity.class);
        intent.putExtra("GroupId", "g_company");
        return Robolectric.buildActivity(GroupManagerSettingActivity.class, intent).setup().get();
    }

    /**
     * The click happens while the CheckBox reports isPressed as true, as during a finger tap, and
     * the pressed state is cleared afterwards.
     */
    private static void tap(CheckBox checkBox) {
        checkBox.setPressed(true);
        checkBox.performClick();
        checkBox.setPressed(false);
    }

    @Test
    public void ownerTurnsOnConfirmationThenTransfersTheGroup() throws Exception {
        GroupManagerSettingActivity activity = open();
        CheckBox confirm = activity.findViewById(R.id.scb_manager);
        assertFalse(confirm.isChecked());
        assertEquals(activity.getString(R.string.company_group_manager_setting_tip),
                ((TextView) activity.findViewById(R.id.tip_tv)).getText().toString());

        tap(confirm);
        // The wait ends on the success toast, which shows only after the server has answered.
        ContactMessageHost.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(confirm.isChecked());
        assertEquals("NeedPermission", GroupUtil.queryGroupProfileInfo("g_company").getApplyJoinOption());
        assertEquals("NeedPermission", host.backend.api(ContactMessage.class).group("g_company").getString("applyJoinOption"));
        // The back key finishes the page with RESULT_OK and the new option in the AppJsonOption
        // extra.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("NeedPermission", shadow.getResultIntent().getStringExtra("AppJsonOption"));

        // 转让：选人页列出除自己外的成员，选 B
        activity = open();
        activity.findViewById(R.id.group_owner_transfer_tv).performClick();
        // The transfer starts AtGroupMemberActivity for a result, and that Intent is used to build
        // the picker.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        AtGroupMemberActivity pick = Robolectric.buildActivity(AtGroupMemberActivity.class, picker.intent).setup().get();
        RecyclerView rows = pick.findViewById(R.id.member_rv);
        // idle runs the picker's queued main-thread work so that its list gets filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // One row only: the picker leaves out the owner, so u_b remains, shown as 李四 under L.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("李四", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("L", ((TextView) rows.getChildAt(0).findViewById(R.id.catalog)).getText().toString());
        rows.getChildAt(0).performClick();
        assertTrue(pick.isFinishing());
        // Results are not passed between activities built this way, so the picker's result is
        // handed to the settings page by hand.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        ContactMessageHost.waitFor(() -> "群转让成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("u_b", GroupUtil.queryGroupProfileInfo("g_company").getOwnerAccount());
        assertEquals("u_b", host.backend.api(ContactMessage.class).group("g_company").getString("ownerAccount"));
        // After a successful transfer the page finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notTheOwnerIsRefusedAndTheSwitchGoesBack() throws Exception {
        GroupManagerSettingActivity activity = open();
        // The login switches to u_b after the page has opened, so the owner check happens at tap
        // time.
        host.login("u_b", "1002");
        CheckBox confirm = activity.findViewById(R.id.scb_manager);
        tap(confirm);
        ContactMessageHost.waitFor(() -> "只有群主才能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal turns the switch back off, and FreeAccess stays in both the table and the
        // backend.
        assertFalse(confirm.isChecked());
        assertEquals("FreeAccess", GroupUtil.queryGroupProfileInfo("g_company").getApplyJoinOption());
        assertEquals("FreeAccess", host.backend.api(ContactMessage.class).group("g_company").getString("applyJoinOption"));
    }
}
