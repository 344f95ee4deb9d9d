package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.message.event.ModifyGroupNameEvent;
import com.bellelia.base.YCBaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupProfileActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    private final List<String> renamed = new ArrayList<>();

    @Subscribe
    public void onRename(ModifyGroupNameEvent event) {
        renamed.add(event.getGroupId() + " " + event.getGroupName());
    }

    private static GroupProfileActivity open(String groupId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupProfileActivity.navToProfile(caller, groupId);
        return Robolectric.buildActivity(GroupProfileActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aMemberRenamesTheGroupWhileANonMemberIsToldAndIgnored() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        GroupProfileActivity settings = open("g_company");
        TextView name = settings.findViewById(R.id.group_name_tv);
        ContactMessageHost.waitFor(() -> "研发部".equals(name.getText().toString()));
        RecyclerView grid = settings.findViewById(R.id.group_member_view);
        assertTrue(grid.getAdapter().getItemCount() > 2);

        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        settings.findViewById(R.id.modify_group_name_lly).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.editContent)).setText("研发二部");
        editor.findViewById(R.id.header_right_tv).performClick();
        ContactMessageHost.waitFor(editor::isFinishing);
        shadowOf(settings).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("[g_company 研发二部]", renamed.toString());
        ContactMessageHost.waitFor(() -> "研发二部".equals(name.getText().toString()));
        EventBus.getDefault().unregister(this);

        host.login("u_c", "1003");
        GroupProfileActivity stranger = open("g_company");
        ContactMessageHost.waitFor(() -> settings.getString(R.string.not_in_group).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(stranger).clearNextStartedActivities();
        stranger.findViewById(R.id.exit_tv).performClick();
        stranger.findViewById(R.id.modify_group_name_lly).performClick();
        assertNull(shadowOf(stranger).getNextStartedActivity());
    }
}
