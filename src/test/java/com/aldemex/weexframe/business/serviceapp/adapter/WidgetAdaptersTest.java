/*
 * Renders each service adapter in a RecyclerView inside a Robolectric activity and checks its
 * rows, badges and click callbacks. show lays the list out at 1080 by 5000 pixels, so every row of
 * these short lists is bound and reachable through getChildAt. clicks records each position and
 * model pair handed to a widget click listener. Edit mode, set through canEdit, changes how the
 * sort and multi adapters behave.
 */
package com.aldemex.weexframe.business.serviceapp.adapter;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetAdaptersTest {
    private Activity activity;
    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test.
     */
    private final List<Object[]> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static ThirdServiceInfo service(String appId, String name) {
        ThirdServiceInfo info = new ThirdServiceInfo();
        info.setAppId(appId);
        info.setName(name);
        return info;
    }

    /**
     * An explicit measure and layout with EXACTLY specs makes the RecyclerView create and bind its
     * rows now, and 5000 pixels of height leave room for every row.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 5000);
        return recyclerView;
    }

    /**
     * Assumes the view with this id in the row is a TextView; any other type fails with a
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTilesEndWithMoreAndGreyDisabledServices() {
        ThirdServiceInfo parking = service("b", "停车");
        parking.setServiceStatus("disable");
        parking.setStatusMsg("停车服务维护中");
        WidgetUserItemAdapter adapter = new WidgetUserItemAdapter(activity);
        adapter.setOnWidgetItemClickListener((position, model) -> clicks.add(new Object[]{position, model}));
        adapter.setDataList(Arrays.asList(service("a", "访客"), parking, service("c", "会议室")));
        RecyclerView list = show(adapter);

        // Three services plus the trailing more tile make four items.
        assertEquals(4, adapter.getItemCount());
        assertEquals("更多", text(list.getChildAt(3), R.id.market_item_text));
        // The disabled entry's icon is drawn at alpha 76 out of 255, while enabled ones stay at
        // 255.
        assertEquals(76, ((ImageView) list.getChildAt(1).findViewById(R.id.market_item_image)).getImageAlpha());
        assertEquals(255, ((ImageView) list.getChildAt(0).findViewById(R.id.market_item_image)).getImageAlpha());

        // Tapping a disabled tile shows its status message as a toast, and the listener is not
        // called.
        list.getChildAt(1).performClick();
        assertEquals("停车服务维护中", ShadowToast.getTextOfLatestToast());
        assertEquals(0, clicks.size());
        // FastClickUtil keeps the last accepted tap of the process: let the clock pass any earlier one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        list.getChildAt(3).performClick();
        // The more tile reports position -1 and a null model.
        assertEquals(-1, clicks.get(0)[0]);
        assertNull(clicks.get(0)[1]);
    }

    @Test
    public void sortMovesOnlyInEditMode() {
        SortWidgetUserItemAdapter adapter = new SortWidgetUserItemAdapter(activity);
        List<ThirdServiceInfo> data = new ArrayList<>();
        for (String name : new String[]{"A", "B", "C", "D", "E"}) {
            data.add(service(name, name));
        }
        adapter.setDataList(data);
        // The first argument is null, so the move depends only on the two indexes. Outside edit
        // mode it is ignored. In edit mode, moving index 1 to 4 takes B out and puts it last, so
        // ABCDE becomes ACDEB.
        adapter.onItemMove(null, 1, 4);
        assertEquals("ABCDE", names(adapter.getDataList()));
        adapter.canEdit(true);
        adapter.onItemMove(null, 1, 4);
        assertEquals("ACDEB", names(adapter.getDataList()));
    }

    private static String names(List<ThirdServiceInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (ThirdServiceInfo info : list) {
            sb.append(info.getName());
        }
        return sb.toString();
    }

    @Test
    public void multiListShowsTitlesAndAddOrDoneBadgesInEditMode() {
        // An entry with a null appId and titleFlag set renders as a section title row through its
        // text view.
        ThirdServiceInfo title = service(null, "常用服务");
        title.setTitleFlag(true);
        ThirdServiceInfo installed = service("x", "访客");
        MultiWidgetItemAdapter adapter = new MultiWidgetItemAdapter(activity);
        adapter.setOnWidgetItemClickListener((position, model) -> clicks.add(new Object[]{position, model}));
        // The install list holds a different object with the same appId and name as installed. The
        // done badge on row 1 shows that membership is not decided by object identity.
        adapter.setInstallList(Collections.singletonList(service("x", "访客")));
        adapter.canEdit(true);
        adapter.setDataList(Arrays.asList(title, installed, service("y", "停车"), service("z", "末尾")));
        RecyclerView list = show(adapter);

        assertEquals("常用服务", text(list.getChildAt(0), R.id.text));
        ImageButton done = list.getChildAt(1).findViewById(R.id.market_item_app_point);
        ImageButton add = list.getChildAt(2).findViewById(R.id.market_item_app_point);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(R.drawable.widget_service_done, shadowOf(done.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.widget_service_add, shadowOf(add.getDrawable()).getCreatedFromResId());
        // A click in edit mode still hands the listener the model object itself.
        list.getChildAt(1).performClick();
        assertSame(installed, clicks.get(0)[1]);
    }

    @Test
    public void recommendTapGivesPositionAndModel() {
        RecommendWidgetItemAdapter adapter = new RecommendWidgetItemAdapter(activity);
        adapter.setOnWidgetItemClickListener((position, model) -> clicks.add(new Object[]{position, model}));
        ThirdServiceInfo meeting = service("m", "会议室");
        adapter.setDataList(Arrays.asList(service("a", "访客"), meeting));
        RecyclerView list = show(adapter);
        assertEquals("会议室", text(list.getChildAt(1), R.id.market_item_text));
        list.getChildAt(1).performClick();
        // The reported position is the adapter position, which is 1 for the second entry.
        assertEquals(1, clicks.get(0)[0]);
        assertSame(meeting, clicks.get(0)[1]);
    }

    @Test
    public void userAuthRowsAreBulleted() {
        UserAuthAdapter adapter = new UserAuthAdapter(activity);
        adapter.setDataList(Arrays.asList("实名认证", "企业认证"));
        RecyclerView list = show(adapter);
        // Each auth row is prefixed with a middle dot and two spaces.
        assertEquals("·  企业认证", text(list.getChildAt(1), R.id.title_tv));
    }
}
