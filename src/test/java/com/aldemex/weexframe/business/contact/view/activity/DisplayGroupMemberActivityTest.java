package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.event.RemoveGroupMemberEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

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

    private static int cells(DisplayGroupMemberActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.display_all_group_member)).getAdapter().getItemCount();
    }

    @Test
    public void aRemovalNamingMoreAccountsThanShownDropsTheShownOnes() {
        DisplayGroupMemberActivity activity = open();
        assertEquals(5, cells(activity));
        EventBus.getDefault().post(new RemoveGroupMemberEvent("g_company", Arrays.asList("u_b", "u_x", "u_y", "u_z")));
        assertEquals(3, cells(activity)); // u_a, add, remove
    }
}
