/*
 * Builds ActiveLayout directly and feeds it MainHotActiveListModel data. The test checks each
 * card's text, the price shown when none is set, the title icon for each play type, and the more
 * link, which is shown for a total of 10 with three cards and hidden for a total of 3 with three.
 * It also checks that a tapped card's model reaches the listener, and that an empty list hides the
 * whole layout and removes its cards.
 */
package com.aldemex.weexframe.business.service.view;

import android.app.Activity;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.service.model.ActiveModel;
import com.aldemex.weexframe.business.service.model.MainHotActiveListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ActiveLayoutTest {

    /**
     * Times are built as "01-0" plus the id, so ids must be single digits to keep the two-digit
     * form. The card joins start and end with a dash, so id 1 shows "01-01—02-01".
     */
    private static ActiveModel active(long id, String playType, String price) {
        ActiveModel model = new ActiveModel();
        model.setConId(id);
        model.setTitle("活动" + id);
        model.setShowStartTime("01-0" + id);
        model.setShowEndTime("02-0" + id);
        model.setPlayType(playType);
        model.setPrice(price);
        return model;
    }

    /**
     * The total is set separately from the items, which is how the test controls the more link.
     */
    private static MainHotActiveListModel list(int total, ActiveModel... items) {
        MainHotActiveListModel model = new MainHotActiveListModel();
        model.setTotal(total);
        model.setList(new ArrayList<>(Arrays.asList(items)));
        return model;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshShowsCardsAndMoreAndForwardsTaps() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ActiveLayout layout = new ActiveLayout(activity);
        List<ActiveModel> tapped = new ArrayList<>();
        // Only card taps are recorded. Sign-up taps are ignored.
        layout.setOnActiveItemClickListener(new ActiveItemView.OnActiveClickListener() {
            @Override
            public void onActiveViewClick(ActiveModel activeModel) {
                tapped.add(activeModel);
            }

            @Override
            public void onSignUpButtonClick(ActiveModel activeModel) {
            }
        });
        ActiveModel live = active(1, "live", "20");
        // The card with a null price shows "0.0". The "ondemand" card gets a start-side title
        // icon, while the "no" card gets none.
        layout.refreshActive(list(10, live, active(2, "ondemand", null), active(3, "no", "")));

        LinearLayout cards = layout.findViewById(R.id.home_active_layout);
        assertEquals(3, cards.getChildCount());
        assertEquals("活动1", text(cards.getChildAt(0), R.id.active_title_view));
        assertEquals("01-01—02-01", text(cards.getChildAt(0), R.id.active_time_view));
        assertEquals("20", text(cards.getChildAt(0), R.id.active_price));
        assertEquals("0.0", text(cards.getChildAt(1), R.id.active_price));
        assertNotNull(TextViewCompat.getCompoundDrawablesRelative(cards.getChildAt(1).findViewById(R.id.active_title_view))[0]);
        assertNull(TextViewCompat.getCompoundDrawablesRelative(cards.getChildAt(2).findViewById(R.id.active_title_view))[0]);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.main_more_active).getVisibility());

        cards.getChildAt(0).performClick();
        // The listener receives the very model object the card was built from.
        assertSame(live, tapped.get(0));

        layout.refreshActive(list(3, active(1, "live", "20"), active(2, null, "5"), active(3, null, "6")));
        assertEquals(View.GONE, layout.findViewById(R.id.main_more_active).getVisibility());
        // A total of 0 with no items hides the layout and leaves the card container empty.
        layout.refreshActive(list(0));
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(0, cards.getChildCount());
    }
}
