/*
 * Builds NoticeFrameView in an activity and fills it with pages of notices. The test checks the
 * indicator dots, the page count, each row's title, date and unread mark, and that a title tap
 * hands back the row view. It also checks that marking a row read hides its mark and updates the
 * model. Refilling with a single page hides the dots and leaves the same adapter with one page.
 */
package com.aldemex.weexframe.business.service.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.service.adapter.NoticeViewPagerAdapter;
import com.aldemex.weexframe.business.service.model.NoticeDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticeFrameViewTest {

    /**
     * Calendar months are zero-based, hence month - 1. The time is fixed at 10:00 local time, and
     * the row shows it as month-day, so month 3, day 5 appears as "03-05".
     */
    private static NoticeDataModel notice(long conId, String title, int month, int day, int isRead) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, month - 1, day, 10, 0);
        return new NoticeDataModel(null, conId, title, calendar.getTimeInMillis(), isRead, 1, "U1", "P1");
    }

    @Test
    public void pagesShowDotsRowsAndReadMarks() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NoticeFrameView frame = new NoticeFrameView(activity);
        activity.setContentView(frame);
        List<NoticeItemView> clicked = new ArrayList<>();
        frame.setOnNoticeClickListener((itemView, model) -> clicked.add(itemView));
        NoticeDataModel first = notice(1, "停水通知", 3, 5, 0);
        // Two pages: the first holds an unread and a read notice, the second holds one unread
        // notice.
        frame.fullData(Arrays.asList(Arrays.asList(first, notice(2, "消防演练", 12, 24, 1)),
                Collections.singletonList(notice(3, "园区活动", 1, 2, 0))));

        LinearLayout dots = frame.findViewById(R.id.notice_indicator);
        assertEquals(View.VISIBLE, dots.getVisibility());
        // There is one dot per page, and the first is selected.
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(dots.getChildAt(1).isSelected());

        ViewPager pager = frame.findViewById(R.id.notice_ViewPager);
        NoticeViewPagerAdapter adapter = (NoticeViewPagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        LinearLayout page = (LinearLayout) adapter.getViewList().get(0);
        NoticeItemView row = (NoticeItemView) page.getChildAt(0);
        NoticeItemView readRow = (NoticeItemView) page.getChildAt(1);
        assertEquals("停水通知", ((TextView) row.findViewById(R.id.tv_notice_title)).getText().toString());
        assertEquals("03-05", ((TextView) row.findViewById(R.id.tv_notice_publish_time)).getText().toString());
        assertEquals("12-24", ((TextView) readRow.findViewById(R.id.tv_notice_publish_time)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.notice_mark).getVisibility());
        assertEquals(View.INVISIBLE, readRow.findViewById(R.id.notice_mark).getVisibility());

        row.findViewById(R.id.tv_notice_title).performClick();
        // The listener gets the row view that holds the title, not the title itself.
        assertSame(row, clicked.get(0));
        // Marking the row read hides its mark and sets isRead on the same model object that was
        // passed in.
        row.setNoticeAlreadyRead();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.notice_mark).getVisibility());
        assertEquals(1, first.getIsRead());

        // One page hides the indicator, and the adapter held from before now reports one page.
        frame.fullData(Collections.singletonList(Collections.singletonList(notice(4, "新公告", 6, 1, 0))));
        assertEquals(View.GONE, dots.getVisibility());
        assertEquals(1, adapter.getCount());
    }
}
