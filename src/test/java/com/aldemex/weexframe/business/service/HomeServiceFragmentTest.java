/*
 * Runs MainActivity's home tab under Robolectric for user "1001" with park YC001 selected, using
 * the backend that the ContactMessageHost rule exposes. The first test waits until every home
 * section has loaded. It then taps the banner, the newest notice and two grid tiles, checking
 * which activity each tap starts. Finally it switches the park's banner config off on the backend
 * and checks that both the resumed screen and a freshly built MainActivity hide the banner. The
 * second test checks how a service that is off looks and behaves, first on the more-services
 * screen and then on the home grid. The static helpers find views by their text and consume
 * started intents in click order.
 */
package com.aldemex.weexframe.business.service;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.service.view.NoticeItemView;
import com.aldemex.weexframe.business.service.adapter.NoticeViewPagerAdapter;
import com.aldemex.weexframe.business.serviceapp.LoadingServiceActivity;
import com.aldemex.weexframe.business.serviceapp.MoreServiceActivity;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.business.service.model.NoticeDataModel;
import com.aldemex.weexframe.main.MainActivity;
import com.aldemex.weexframe.widget.HomePageGridView;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.utils.SPManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.CoreServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeServiceFragmentTest {
    /**
     * JUnit requires rule fields to be public. The rule's backend field is also reached later to
     * change park config in the middle of a test.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Fails with a NullPointerException when nothing under the given view has this id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent off the activity's started queue, so calls must follow the order of
     * the clicks. If nothing was started, the intent is null and getComponent throws.
     */
    private static Intent started(MainActivity main, Class<?> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The service tile (a list's row) named so, or null. */
    private static View tile(View view, String name) {
        // A view counts as a tile only when its parent is a RecyclerView and it holds a
        // market_item_text. A tile whose name differs returns null at once, and its own children
        // are not searched.
        if (view.getParent() instanceof RecyclerView && view.findViewById(R.id.market_item_text) != null) {
            return name.equals(text(view, R.id.market_item_text)) ? view : null;
        }
        // Depth-first search in which the loop condition also does the ViewGroup check, so a plain
        // view falls through to null. The first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tile(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The home grid's tile (icon, name) of this name, the grid laid out, or null. */
    private static ViewGroup gridTile(HomePageGridView grid, String name) {
        // measure(0, 0) passes UNSPECIFIED with size 0 for both axes. The layout at 1080 by 400
        // then makes the grid create and place its child views before they are read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid child is expected to be a group holding the icon at index 0 and the name
            // TextView at index 1.
            if (name.equals(((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(1)).getText().toString())) {
                return (ViewGroup) grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theHomeTabShowsTheParkAndOpensWhatIsTapped() throws Exception {
        // Points YCBaseApplication at the Robolectric application before the park is saved and the
        // activity is built.
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        // "YC001" is the park id that the config lookup and the cached preference key are built
        // from. "星河园区" is the name the title must show.
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager notices = main.findViewById(R.id.notice_ViewPager);
        RecyclerView recommend = main.findViewById(R.id.recommend_rcv);
        HomePageGridView grid = main.findViewById(R.id.vp_grid_view);
        RecyclerView categories = main.findViewById(R.id.service_category_rcv);
        // Polls until every section is filled: 2 notice pages, 4 recommendations, 4 grid tiles, 1
        // category, a visible activity section and the weather text.
        ContactMessageHost.waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 2
                && recommend.getAdapter().getItemCount() == 4 && grid.getAdapter().getItemCount() == 4
                && categories.getAdapter() != null && categories.getAdapter().getItemCount() == 1
                && main.findViewById(R.id.active_layout).getVisibility() == View.VISIBLE
                && text(main.getWindow().getDecorView(), R.id.home_weather_view).equals("晴 26℃"));
        assertEquals("星河园区", text(main.getWindow().getDecorView(), R.id.home_title_tv));
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.home_active_layout)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_fragment_banner).getVisibility());

        // the banner is tapped once its ad has come (the default picture opens nothing)
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.first_fragment_banner)).getChildAt(0);
        // The click is repeated inside the poll because a click on the default picture starts
        // nothing. peek leaves the intent queued, so started() can still consume it.
        ContactMessageHost.waitFor(() -> {
            banner.getChildAt(0).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        // The ad's link reaches WebViewActivity as the key_url extra.
        assertEquals("https://api.service-host.example/pages/spring.html", started(main, WebViewActivity.class).getStringExtra("key_url"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Notice pages are LinearLayouts of NoticeItemView rows. The first row of the first page
        // is the newest notice.
        NoticeItemView newest = (NoticeItemView) ((LinearLayout) ((NoticeViewPagerAdapter) notices.getAdapter()).getViewList().get(0)).getChildAt(0);
        assertEquals("园区停水通知", text(newest, R.id.tv_notice_title));
        newest.findViewById(R.id.tv_notice_title).performClick();
        // The detail page is opened with the notice's conId, 501, as its id parameter.
        assertTrue(started(main, com.wx.aldemex.core.activity.WXPageActivity.class).getDataString().endsWith("views/discover/noticeDetail.js?id=501"));
        // The tap marks the notice read in two places: its unread mark is hidden, and in the
        // database only the row with conId 501 has isRead 1 while every other row stays 0.
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.notice_mark).getVisibility());
        for (NoticeDataModel row : DaoManager.getInstance().getDaoSession().getNoticeDataModelDao().loadAll()) {
            assertEquals(row.getConId() == 501 ? 1 : 0, row.getIsRead());
        }

        // Laid out again so the grid children exist. Index 2 is the "更多" tile, and index 0 opens
        // the service with app key "repair".
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);
        assertEquals("更多", ((TextView) ((ViewGroup) grid.getChildAt(2)).getChildAt(1)).getText().toString());
        grid.getChildAt(2).performClick();
        started(main, MoreServiceActivity.class);
        grid.getChildAt(0).performClick();
        assertEquals("repair", started(main, LoadingServiceActivity.class).getStringExtra("key_appkey"));

        // the park turns its banner off: hidden now, and the next home shows no cached banner
        JSONObject bannerSwitch = host.backend.api(CoreServices.class).parkConfig("YC001").getJSONObject(0);
        bannerSwitch.put("configValue", "off");
        // A short real-time wait comes before the pause and resume that make the home tab fetch
        // the config again.
        Thread.sleep(350);
        controller.pause().resume();
        ContactMessageHost.waitFor(() -> main.findViewById(R.id.first_fragment_banner).getVisibility() == View.GONE);
        // The value is cached in SPManager under a key built from the park id. The new
        // MainActivity below is checked straight after setup with no wait, so its hidden banner
        // comes from this cache.
        assertEquals("off", SPManager.getInstance().getString("PARK_COMM_CONFIG_YC001_8", ""));
        controller.pause().stop().destroy();
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.GONE, next.get().findViewById(R.id.first_fragment_banner).getVisibility());
        next.pause().stop().destroy();
    }

    /**
     * Parking is served as off while "报修" is on. The test checks both tiles on the more-services
     * screen and then on the home grid.
     */
    @Test
    public void anOffServiceIsGreyedAndATapSaysWhy() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HomePageGridView grid = main.findViewById(R.id.vp_grid_view);
        ContactMessageHost.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);
        // Index 2 is the more tile. Its intent is used below to build MoreServiceActivity with the
        // same extras.
        grid.getChildAt(2).performClick();
        ActivityController<MoreServiceActivity> moreController = Robolectric.buildActivity(MoreServiceActivity.class, started(main, MoreServiceActivity.class)).setup();
        MoreServiceActivity more = moreController.get();
        View root = more.getWindow().getDecorView();
        ContactMessageHost.waitFor(() -> tile(root, "停车缴费") != null);
        View parking = tile(root, "停车缴费");
        // An enabled tile draws its icon at full alpha, 255. The off tile uses alpha 76 and the
        // level-3 text colour.
        assertEquals(255, ((ImageView) tile(root, "报修").findViewById(R.id.market_item_image)).getImageAlpha());
        assertEquals(76, ((ImageView) parking.findViewById(R.id.market_item_image)).getImageAlpha());
        assertEquals(more.getResources().getColor(R.color.app_text_color_level3),
                ((TextView) parking.findViewById(R.id.market_item_text)).getCurrentTextColor());

        // Tapping an off service still starts LoadingServiceActivity. That activity finishes
        // itself and shows the "服务维护中" toast.
        parking.performClick();
        LoadingServiceActivity loading = Robolectric.buildActivity(LoadingServiceActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        ContactMessageHost.waitFor(loading::isFinishing);
        assertEquals("服务维护中", ShadowToast.getTextOfLatestToast());

        // 编辑, add 停车缴费, 完成: the home grid shows it greyed, beside 报修 as it is
        View edit = ((ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The edit button is the first child of the first child of the content view. Clicking it
        // on, tapping the tile and clicking it off again adds the service and saves the change.
        edit.performClick();
        parking.performClick();
        edit.performClick();
        // MainActivity is still alive, and its grid picks up the new tile. gridTile lays the grid
        // out again on each poll.
        ContactMessageHost.waitFor(() -> gridTile(grid, "停车缴费") != null);
        assertEquals(76, ((ImageView) gridTile(grid, "停车缴费").getChildAt(0)).getImageAlpha());
        assertEquals(main.getResources().getColor(R.color.app_text_color_level3),
                ((TextView) gridTile(grid, "停车缴费").getChildAt(1)).getCurrentTextColor());
        // The enabled service next to it keeps full alpha and the normal title colour.
        assertEquals(255, ((ImageView) gridTile(grid, "报修").getChildAt(0)).getImageAlpha());
        assertEquals(main.getResources().getColor(R.color.color_title), ((TextView) gridTile(grid, "报修").getChildAt(1)).getCurrentTextColor());
        // The more-services screen is torn down before the home activity that started it.
        moreController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
