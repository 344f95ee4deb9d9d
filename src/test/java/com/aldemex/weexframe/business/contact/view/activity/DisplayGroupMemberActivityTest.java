/*
 * Tests the page that shows every member of a group as a grid, opened through its newInstance
 * helper from a caller Activity for the stored company group g_company. Add and remove events
 * posted on the EventBus make the page reload its members or drop some of them. Reflection reads
 * the page's private groupProfileInfo, so the tests can see its member list separately from what
 * the adapter shows. One test drives the main looper by hand to show that the member list changes
 * only when UI-thread work runs, and the page is destroyed after each test.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.event.AddGroupMemberEvent;
import com.aldemex.weexframe.business.contact.event.RemoveGroupMemberEvent;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.GroupUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayGroupMemberActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    private ActivityController<DisplayGroupMemberActivity> page;

    /** The owner u_a's member grid of the company group, stored on the device with u_a, u_b and u_x. */
    private DisplayGroupMemberActivity open() {
        host.storeCompanyGroup("u_a", "u_b", "u_x");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // newInstance only starts the page from the caller, so its Intent is taken back from the
        // caller's shadow to build the real activity with the same extras.
        DisplayGroupMemberActivity.newInstance(caller, "g_company", true, null, null, null);
        page = Robolectric.buildActivity(DisplayGroupMemberActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        return page.get();
    }

    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    /**
     * Counts adapter items, which include cells that are not members: with three members the grid
     * has five, the two extra being the add and remove tiles.
     */
    private static int cells(DisplayGroupMemberActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.display_all_group_member)).getAdapter().getItemCount();
    }

    /** The member list the page works on. */
    private static List<GroupMemberProfileInfo> members(DisplayGroupMemberActivity activity) throws ReflectiveOperationException {
        // The field is private, so setAccessible is needed, and renaming it in the activity makes
        // this lookup throw NoSuchFieldException.
        Field profile = DisplayGroupMemberActivity.class.getDeclaredField("groupProfileInfo");
        profile.setAccessible(true);
        return ((GroupProfileInfo) profile.get(activity)).getGroupMembers();
    }

    @Test
    public void aReloadChangesTheMembersOnlyOnTheUiThread() throws Exception {
        DisplayGroupMemberActivity activity = open();
        // The stored name is set to 旧名 first, so the loop below can tell when the reload has
        // written 研发部.
        GroupUtil.updateGroupName("g_company", "旧名");
        EventBus.getDefault().post(new AddGroupMemberEvent("g_company", Arrays.asList("u_b")));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The server's answer hands the reload to a worker, which stores the group's name first.
        for (int i = 0; i < 500 && !"研发部".equals(GroupUtil.queryGroupProfileInfo("g_company").getName()); i++) {
            // idle runs queued main-thread work such as the server callback; at most 500 rounds of
            // 10 ms bound the wait to about five seconds.
            main.idle();
            Thread.sleep(10);
        }
        // The worker is done once it posts to the UI thread, which has not run since.
        for (int i = 0; i < 500 && main.isIdle(); i++) {
            Thread.sleep(10);
        }
        // Until the posted task runs, the page still holds the three members it opened with.
        assertEquals(3, members(activity).size());
        // Running the posted work applies the reload, which leaves two members and four cells.
        main.idle();
        assertEquals(2, members(activity).size());
        assertEquals(4, cells(activity));
    }

    @Test
    public void aReloadKeepsTheRemarkStoredForAMember() throws Exception {
        DisplayGroupMemberActivity activity = open();
        // A remark for u_b is stored locally before the reload, and the reload must keep it both
        // in the table and in the page's list.
        GroupUtil.updateGroupMember("老李", "u_b");
        EventBus.getDefault().post(new AddGroupMemberEvent("g_company", Arrays.asList("u_b")));
        ContactMessageHost.waitFor(() -> cells(activity) == 4);
        assertEquals("老李", GroupUtil.queryGroupMember("g_company", "u_b").getRemark());
        // Index 1 is u_b in the reloaded two-member list.
        assertEquals("老李", members(activity).get(1).getRemark());
    }

    @Test
    public void aRemovalNamingMoreAccountsThanShownDropsTheShownOnes() {
        DisplayGroupMemberActivity activity = open();
        assertEquals(5, cells(activity));
        // Four accounts are named but only u_b and u_x are shown; removing both leaves u_a and the
        // two action tiles, and the unknown accounts change nothing else.
        EventBus.getDefault().post(new RemoveGroupMemberEvent("g_company", Arrays.asList("u_b", "u_x", "u_y", "u_z")));
        assertEquals(3, cells(activity)); // u_a, add, remove
    }
}
