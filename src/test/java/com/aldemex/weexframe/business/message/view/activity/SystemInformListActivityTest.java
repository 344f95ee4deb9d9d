/*
 * Checks the system notice list against the fake backend. One test covers the unread marker and
 * icon of each row, and what a tap does. The tap hides the marker at once, starts the weex page
 * for feedback detail and sets the notice read on the server. It also checks that a single page
 * stops loading more. The other tests cover a failed later page and a refused list.
 */
package com.aldemex.weexframe.business.message.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.ContactMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemInformListActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Measures and lays out at 480 by 800 so the RecyclerView has children, then returns the child
     * at that index among the laid-out rows.
     */
    private static View row(RecyclerView rows, int index) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows.getChildAt(index);
    }

    @Test
    public void noticesShowUnreadAndATapMarksReadAndOpensItsPage() throws Exception {
        SystemInformListActivity activity = Robolectric.buildActivity(SystemInformListActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.content_rcv);
        // The fixture holds two notices, and the rows load asynchronously.
        ContactMessageHost.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        View first = row(rows, 0);
        assertEquals("意见反馈回复", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.un_read_iv).getVisibility());
        // The second notice is already read, so it has no marker.
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.un_read_iv).getVisibility());
        ImageView icon = first.findViewById(R.id.icon_iv);
        // The icon is checked by the drawable resource it was made from.
        assertEquals(R.drawable.icon_feedback, shadowOf(icon.getDrawable()).getCreatedFromResId());

        first.performClick();
        // The marker hides straight after the click, before the server's read state changes.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.un_read_iv).getVisibility());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.wx.aldemex.core.activity.WXPageActivity", page.getComponent().getClassName());
        // The weex page gets a data URL ending in the feedback detail script with the notice's id.
        assertTrue(page.getDataString(), page.getDataString().endsWith("views/setting/feedbackDetail.js?id=5"));
        // The server side has notice "m1" with readState 1.
        ContactMessageHost.waitFor(() -> host.backend.api(ContactMessage.class).notice("m1").getIntValue("readState") == 1);

        // 只有一页：上拉不再请求
        SmartRefreshLayout layout = activity.findViewById(R.id.refreshLayout);
        // autoLoadMore starts, but since the page count is one no request follows and loading is
        // already over.
        assertTrue(layout.autoLoadMore());
        assertFalse(layout.isLoading());
    }

    @Test
    public void aLaterPageThatCannotBeReachedKeepsTheLoadedRowsShown() throws Exception {
        SystemInformListActivity activity = Robolectric.buildActivity(SystemInformListActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.content_rcv);
        ContactMessageHost.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        Field pages = SystemInformListActivity.class.getDeclaredField("maxPageNum");
        pages.setAccessible(true);
        // Raising the private page limit makes the list try a second page.
        pages.setInt(activity, 2); // as if the server had a second page
        // With the backend stopped the second page fails, and waitFor below ends on the error
        // toast.
        host.backend.stop();
        assertTrue(((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore());
        ContactMessageHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed later page leaves the content shown and the empty view hidden, keeping both
        // loaded rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_lly).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_lly).getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedListShowsTheEmptyViewAndTheMessage() throws Exception {
        // An unknown login makes the backend refuse the list. The page shows its message and
        // switches to the empty view.
        host.login("nobody", "0");
        SystemInformListActivity activity = Robolectric.buildActivity(SystemInformListActivity.class).setup().get();
        ContactMessageHost.waitFor(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_lly).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_lly).getVisibility());
    }
}
