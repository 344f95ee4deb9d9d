/*
 * Follows the service account svc_property through following it, its more-services dialog and
 * unfollowing it. open launches ServiceNumberDetailActivity through newInstance and returns once
 * the title text is filled in. withText locates a dialog button by its label. The test registers
 * itself on the default EventBus only around the unfollow, so onFriendEvent catches the friend
 * event that follows it.
 */
package com.aldemex.weexframe.business.serviceprovider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.event.AddOrDelFriendEvent;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.widget.PageGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceNumberDetailActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Written by onFriendEvent while the test is registered; the test waits for exactly one entry.
     */
    public final List<AddOrDelFriendEvent> events = new ArrayList<>();

    @Subscribe
    public void onFriendEvent(AddOrDelFriendEvent event) {
        events.add(event);
    }

    private static ServiceNumberDetailActivity open() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceNumberDetailActivity.newInstance(from, "svc_property");
        ServiceNumberDetailActivity page = Robolectric.buildActivity(ServiceNumberDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // A non-empty title is taken as the sign that the account details have been loaded into
        // the page.
        ContactMessageHost.waitFor(() -> ((TextView) page.findViewById(R.id.title_tv)).length() > 0);
        return page;
    }

    /**
     * Searches depth first for a TextView whose characters equal text and returns the first match
     * in child order, or null if there is none. contentEquals compares characters only, so spans
     * in the view's text do not matter.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAccountIsShownFollowedWithItsServicesAndUnfollowed() throws Exception {
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        ServiceNumberDetailActivity page = open();
        assertEquals("物业服务号", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("电话:0755-12345678", ((TextView) page.findViewById(R.id.tel_tv)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.like_tv).getVisibility());

        // Following shows a success toast and opens a chat whose identify extra is the account id.
        page.findViewById(R.id.like_tv).performClick();
        ContactMessageHost.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("svc_property", chat.getStringExtra("identify"));

        // The more-services grid fills later; the wait ends when its adapter holds two items.
        page.findViewById(R.id.more_service_tv).performClick();
        PageGridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.pageGridView);
        ContactMessageHost.waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // A fresh page now shows the followed state, with the unlike block visible.
        ServiceNumberDetailActivity again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.unlike_lly).getVisibility());
        EventBus.getDefault().register(this);
        try {
            again.findViewById(R.id.unlike_tv).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            // The confirm button is found by its label within the dialog's decor view.
            withText(confirm.getWindow().getDecorView(), "取消关注").performClick();
            ContactMessageHost.waitFor(() -> events.size() == 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("svc_property", events.get(0).getIdentifyId());
        // Unfollowing posts a DEL event for the account and makes the follow button visible again.
        assertEquals(AddOrDelFriendEvent.FriendActionType.DEL, events.get(0).getActionType());
        assertEquals(View.VISIBLE, again.findViewById(R.id.like_tv).getVisibility());
    }
}
