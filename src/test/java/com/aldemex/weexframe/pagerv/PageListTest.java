/*
 * Places a PageRecyclerView inside a PageSwipeRefreshLayout on a bare activity, with an anonymous
 * adapter that binds strings into simple_list_item_1 rows and records clicks as "position:data".
 * After resetUI(false), two rows are added to the adapter's list and a footer is set. The test
 * then idles the main looper, lays the list out by hand, and checks the rows, the footer as the
 * third child and a click on the second row. Finally it drags a simulated finger down the refresh
 * layout, checks the spinner is animating in the refreshing state, and ends that animation through
 * reflection to see the listener run.
 */
package com.aldemex.weexframe.pagerv;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.pagerv.refresh.PageSwipeRefreshLayout;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerView;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerViewAdapter;
import com.aldemex.weexframe.pagerv.rv.PageViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageListTest {

    @Test
    public void rowsAddedAfterResetShowWithTheFooterAndAnswerClicksAndPulls() throws Exception {
        // setup() takes the activity through create, start and resume, so views attached to it
        // later belong to a live window.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        PageRecyclerViewAdapter<String, PageViewHolder> adapter =
                new PageRecyclerViewAdapter<String, PageViewHolder>(android.R.layout.simple_list_item_1) {
                    @Override
                    protected PageViewHolder getViewHolder(View view, int viewType) {
                        return new PageViewHolder(view);
                    }

                    @Override
                    protected void bindView(PageViewHolder holder, String data, int position, int viewType) {
                        ((TextView) holder.findView(android.R.id.text1)).setText(data);
                    }

                    @Override
                    protected void onItemClick(View view, String data, int position) {
                        // Recording the position together with the data checks that a click maps
                        // to the adapter index, for example 1 for "b".
                        clicked.add(position + ":" + data);
                    }
                };
        PageRecyclerView rv = new PageRecyclerView(activity);
        PageSwipeRefreshLayout refresh = new PageSwipeRefreshLayout(activity);
        refresh.addView(rv);
        activity.setContentView(refresh);
        // Called after the list is inside the refresh layout and the activity; the rows are only
        // supplied later, after resetUI.
        rv.init(new LinearLayoutManager(activity), false, adapter);

        // resetUI(false) runs before the list is filled; rows are then added straight to
        // adapter.list() without a notify call, and the footer set afterwards must still make all
        // three appear.
        adapter.resetUI(false);
        adapter.list().addAll(Arrays.asList("a", "b"));
        TextView footer = new TextView(activity);
        footer.setText("2个群聊");
        // The footer is checked by view identity below, so its text is only content.
        adapter.setFooter(new PageViewHolder(footer));
        // Runs pending main-thread work before measuring, so layout sees the final item count.
        ShadowLooper.idleMainLooper();
        // Measures and lays out the list by hand at 480x800 so that it creates child views; the
        // assertions expect both rows and the footer to fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);

        // Two data rows plus the footer: 2 + 1 = 3 children.
        assertEquals(3, rv.getChildCount());
        assertEquals("b", ((TextView) rv.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // Identity check: the footer view is placed in the list exactly as given, not inflated
        // anew.
        assertTrue(rv.getChildAt(2) == footer);
        // The child at index 1 maps to onItemClick with position 1 and data "b".
        rv.getChildAt(1).performClick();
        assertEquals(Arrays.asList("1:b"), clicked);

        boolean[] refreshed = new boolean[1];
        refresh.setListener(() -> refreshed[0] = true);
        // The refresh layout is measured and laid out too, so its children have positions before
        // touch events arrive.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 480, 800);
        // Every event shares this down time and event time; only the action and y vary.
        long t = SystemClock.uptimeMillis();
        // Down at y 10, a small move to 30, a large move to 400 and release there; the 390 px pull
        // has to pass the layout's refresh threshold for the checks below to hold.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 30},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // Each array is {action, y}: the action is cast back to int, and x stays at 100.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // the host draws the spinner's move to the refreshing position; its end calls the listener
        View spinner = refresh.getChildAt(1);
        // Needs both the refreshing state and a running spinner animation, because the listener is
        // only called when that animation ends.
        assertTrue(refresh.isRefreshing() && spinner.getAnimation() != null);
        // onAnimationEnd is protected on View, so reflection calls it directly instead of letting
        // an animation clock run.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        // The listener flips this flag only through the ended animation, so a true value proves
        // the whole path ran.
        assertTrue(refreshed[0]);
    }
}
