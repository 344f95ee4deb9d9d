/*
 * Drives the contact list page end to end under Robolectric. A click on the message tab's contact
 * icon in MainActivity gives the Intent that later starts ContactActivity, and friends of owner
 * 1003 are cached in the local table before that start. The test checks the two fixed entries
 * above the friends, the order and letter headers of the friends, a side-bar touch that scrolls
 * the list, and the clicks that open the profile and service pages. It then checks a reload
 * triggered by a remark event under another login. The host rule supplies logins and server
 * answers, and the page is destroyed in a finally block.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.event.ChangeRemarkEvent;
import com.aldemex.weexframe.business.serviceprovider.ParkServiceCompanyActivity;
import com.aldemex.weexframe.business.serviceprovider.ServiceNumberActivity;
import com.aldemex.weexframe.business.message.view.fragment.MessageFragment;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.main.MainActivity;

import com.bellelia.base.YCBaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Returns a row's text only when its TextView is VISIBLE and an empty string otherwise, so a
     * hidden catalog header compares equal to "". findViewByPosition gives null for rows that are
     * not attached, so the list must first be laid out tall enough to hold the position.
     */
    private static String text(RecyclerView list, int position, int id) {
        View row = list.getLayoutManager().findViewByPosition(position);
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Measures and lays out the view with EXACTLY specs at 480 pixels wide and the given height,
     * which makes a RecyclerView attach as many rows as fit: 2000 holds all six rows here, while
     * 60 holds only the first few.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    @Test
    public void friendsSortByPinyinUnderLetterHeadersAndTheServerListReplacesTheCachedOne() throws Exception {
        host.login("u_c", "1003");
        // the start: tab 1's contact icon (the main page's own friend sync runs first)
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        // setup() runs create, start and resume, so the main page's friend sync is already running
        // when the icon is clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Each round passes waitFor a condition that is already true and then sleeps 10 ms, about
        // 300 ms in all, so the sync started by MainActivity can settle before its fragments are
        // read.
        for (int i = 0; i < 30; i++) {
            ContactMessageHost.waitFor(() -> true);
            Thread.sleep(10);
        }
        // The last MessageFragment among the support fragments is kept; if none is attached, tab
        // stays null and the click below throws.
        MessageFragment tab = null;
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                tab = (MessageFragment) fragment;
            }
        }
        tab.getView().findViewById(R.id.message_contact_iv).performClick();
        // getNextStartedActivity pops the Intent the click queued, and the same Intent is reused
        // to build the contact page.
        Intent start = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity's lifecycle is ended before the contact page is built.
        main.pause().stop().destroy();
        assertEquals(ContactActivity.class.getName(), start.getComponent().getClassName());
        // The four friends are inserted in an order unlike the expected one, so the assertions
        // show the page sorts them: Alice under A, 李四 under L, 张三 under Z, and 9号, which starts
        // with a digit, under #.
        FriendInfoNetUtil.batchInsertOrUpdate(Arrays.asList(
                new FriendInfoNet("9", "1003", "u_9", "", "9号", "", "", ""),
                new FriendInfoNet("3", "1003", "u_z", "", "张三", "", "", ""),
                new FriendInfoNet("1", "1003", "u_al", "", "Alice", "", "", ""),
                new FriendInfoNet("2", "1003", "u_l", "", "李四", "", "", "")));
        ActivityController<ContactActivity> page = Robolectric.buildActivity(ContactActivity.class, start).setup();
        ContactActivity activity = page.get();
        try {
            RecyclerView list = activity.findViewById(R.id.recycle);
            // Six items are the two fixed entries plus the four cached friends.
            ContactMessageHost.waitFor(() -> list.getAdapter().getItemCount() == 6);
            for (int i = 0; i < 30; i++) {
                ContactMessageHost.waitFor(() -> true);
                Thread.sleep(10);
            }
            // u_c has no friends on the server: the empty answer keeps the cached rows
            assertEquals(6, list.getAdapter().getItemCount());
            layout(list, 2000);
            assertEquals("企业名录", text(list, 0, R.id.name));
            assertEquals("服务号", text(list, 1, R.id.name));
            String[] names = {"Alice", "李四", "张三", "9号"};
            String[] headers = {"A", "L", "Z", "#"};
            // Friends sit at positions 2 to 5, and i + 2 skips the two fixed entries.
            for (int i = 0; i < 4; i++) {
                assertEquals(names[i], text(list, i + 2, R.id.name));
                assertEquals(headers[i], text(list, i + 2, R.id.catalog));
            }

            // A 60-pixel list attaches only its first rows, so a jump caused by the side bar shows
            // up as a changed first visible position.
            layout(list, 60);
            View side = activity.findViewById(R.id.side_view);
            layout(side, 270);
            long now = SystemClock.uptimeMillis();
            // A DOWN event at y 255 on a 270-pixel side bar lands near its bottom; afterwards the
            // list starts at position 4, the row of 张三 under the Z header.
            side.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 255, 0));
            // Laying out again applies the scroll the touch requested before the first visible
            // position is read.
            layout(list, 60);
            assertEquals(4, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

            // Row 4, still attached after the short layout, is 张三, whose account u_z must travel
            // as the identityId extra.
            list.getLayoutManager().findViewByPosition(4).performClick();
            Intent profile = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProfileActivityNew.class.getName(), profile.getComponent().getClassName());
            assertEquals("u_z", profile.getStringExtra("identityId"));
            // The list is laid out tall again so that rows 0 and 1 are attached before they are
            // clicked.
            layout(list, 2000);
            list.getLayoutManager().findViewByPosition(0).performClick();
            assertEquals(ParkServiceCompanyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            list.getLayoutManager().findViewByPosition(1).performClick();
            assertEquals(ServiceNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // u_a's server list (李四) replaces the table when a remark change reloads the page
            host.login("u_a", "1001");
            // Under u_a the reload leaves three items, the two fixed entries plus one server
            // friend, and the table for owner 1001 then holds exactly that single row.
            EventBus.getDefault().post(new ChangeRemarkEvent("u_b", "李四"));
            ContactMessageHost.waitFor(() -> list.getAdapter().getItemCount() == 3);
            layout(list, 2000);
            assertEquals("李四", text(list, 2, R.id.name));
            assertEquals(1, FriendInfoNetUtil.loadAll("1001").size());
        } finally {
            // the page leaves the bus, or later tests' remark and friend events would reach it
            page.pause().stop().destroy();
        }
        // Checked after destroy: the page must have unregistered itself from the default bus.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
