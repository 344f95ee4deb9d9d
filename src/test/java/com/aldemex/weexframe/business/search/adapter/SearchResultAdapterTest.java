/*
 * Robolectric tests of search result layout: SearchResultAdapter flattening groups into title,
 * item and more rows under SearchRecyclerViewDivider's thick and thin lines and calling its click
 * listener, and SearchTypeGridItemDivider's gaps in a four-column grid. group builds test groups;
 * show puts an adapter, layout manager and divider on a RecyclerView in the activity and lays it
 * out, so every row is an attached child that getChildAt can reach.
 */
package com.aldemex.weexframe.business.search.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.search.divider.SearchRecyclerViewDivider;
import com.aldemex.weexframe.business.search.divider.SearchTypeGridItemDivider;
import com.aldemex.weexframe.business.search.model.use.SearchGroupModel;
import com.aldemex.weexframe.business.search.model.use.SearchItemModel;
import com.aldemex.weexframe.business.serviceapp.adapter.UserAuthAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchResultAdapterTest {

    /**
     * Items are named title plus 1 to rows; the title model is turned on after the items are
     * added, and the more model only when rows exceed 3.
     */
    private static SearchGroupModel group(String type, String title, int rows) {
        SearchGroupModel group = new SearchGroupModel(type, title, "园");
        for (int i = 1; i <= rows; i++) {
            SearchItemModel item = new SearchItemModel(type);
            item.setMainContent(title + i);
            group.addSearchItemModel(item);
        }
        group.showTitleModel();
        if (rows > 3) {
            group.showMoreModel();
        }
        return group;
    }

    private static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager manager,
                                     RecyclerView.ItemDecoration divider) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // Exact 1080 by 5000 specs leave room for all seven rows; a shorter height could leave
        // later rows unattached, and getChildAt would return null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 5000);
        return recyclerView;
    }

    @Test
    public void groupsGetTitleRowsAndDividersAndRowTapsReachTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SearchResultAdapter adapter = new SearchResultAdapter(activity);
        adapter.setData(Arrays.asList(group("park", "园区", 5), group("account", "服务号", 1)));
        List<Object[]> taps = new ArrayList<>();
        adapter.setOnSearchResultClickListener((position, model) -> taps.add(new Object[]{position, model}));
        SearchRecyclerViewDivider divider = new SearchRecyclerViewDivider(activity, R.color.search_line_divider,
                R.color.search_group_divider, 1080);
        // The expected heights below show 20 as the line above a later group's title and 2 as the
        // line between rows.
        divider.setDividerHeight(20, 2);
        RecyclerView recyclerView = show(activity, adapter, new LinearLayoutManager(activity), divider);

        // 园区: title, 3 rows, "显示全部（5）"; 服务号: title, 1 row
        assertEquals(7, adapter.getItemCount());
        // Group 0 takes positions 0 to 4, so position 5 is group 1's entry 0, its title.
        assertArrayEquals(new int[]{1, 0}, adapter.getGroupPosition(5));
        String[] texts = new String[7];
        int[] lines = new int[7];
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        for (int i = 0; i < 7; i++) {
            View child = recyclerView.getChildAt(i);
            texts[i] = ((TextView) child.findViewById(R.id.search_main_tv)).getText().toString();
            lines[i] = manager.getTopDecorationHeight(child);
        }
        assertArrayEquals(new String[]{"园区", "园区1", "园区2", "园区3", "显示全部（5）", "服务号", "服务号1"}, texts);
        // The first title and the first row under each title get no line, later rows and the more
        // row get 2, and the second group's title gets 20.
        assertArrayEquals(new int[]{0, 0, 2, 2, 2, 20, 0}, lines);

        recyclerView.getChildAt(0).performClick();
        recyclerView.getChildAt(2).performClick();
        // The title tap does not reach the listener; only the row at position 2 does, with its
        // model.
        assertEquals(1, taps.size());
        assertEquals(2, taps.get(0)[0]);
        assertEquals("园区2", ((SearchItemModel) taps.get(0)[1]).getMainContent());
    }

    @Test
    public void gridDividerLeavesTheFirstRowWithoutGap() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UserAuthAdapter adapter = new UserAuthAdapter(activity);
        // Six items in four columns make a full first row and a second row of two.
        adapter.setDataList(Arrays.asList("a", "b", "c", "d", "e", "f"));
        RecyclerView recyclerView = show(activity, adapter, new GridLayoutManager(activity, 4), new SearchTypeGridItemDivider(12));
        int[] gaps = new int[6];
        for (int i = 0; i < 6; i++) {
            gaps[i] = recyclerView.getLayoutManager().getTopDecorationHeight(recyclerView.getChildAt(i));
        }
        // Items 0 to 3 are in the first row with no gap; items 4 and 5 get 12 above.
        assertArrayEquals(new int[]{0, 0, 0, 0, 12, 12}, gaps);
    }
}
