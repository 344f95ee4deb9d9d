/*
 * Robolectric tests of the search page. One test opens it from the home title-bar icon, runs
 * queries and checks result rows, dividers, taps and invite dialogs; the other checks the intents
 * SearchHelper builds for Weex pages. find walks a view tree depth first for the first view of a
 * type, with an optional text. search uses it to type a query, fire the keyboard search action,
 * wait for a matching row and climb from that text to the list's direct child, the row itself.
 */
package com.aldemex.weexframe.business.search.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.search.divider.SearchRecyclerViewDivider;
import com.aldemex.weexframe.business.search.model.SearchType;
import com.aldemex.weexframe.business.search.util.SearchHelper;
import com.aldemex.weexframe.business.serviceapp.LoadingServiceActivity;
import com.aldemex.weexframe.business.serviceprovider.ServiceNumberDetailActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.main.MainActivity;
import com.aldemex.weexframe.util.Constants;
import com.bellelia.base.YCBaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.CoreServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // With a text given the view is cast to TextView, so type must be TextView or a subclass;
        // contentEquals compares characters only, so styled highlight text still matches.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the first match in that order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Searches the text and gives the result row showing it (the rows laid out as on screen). */
    private static View search(SearchActivity page, String text, String row) throws InterruptedException {
        View root = page.getWindow().getDecorView();
        EditText field = find(root, EditText.class, null);
        RecyclerView list = find(root, RecyclerView.class, null);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each check calls layOut before looking, so rows bound from new results exist as
        // children; with row null the condition is an empty adapter.
        ContactMessageHost.waitFor(() -> {
            ContactMessageHost.layOut(list);
            return row == null ? list.getAdapter().getItemCount() == 0 : find(list, TextView.class, row) != null;
        });
        if (row == null) {
            return null;
        }
        View found = find(list, TextView.class, row);
        // Climbs from the matched text to the view whose parent is the list, which is what
        // decoration heights and clicks apply to.
        while (found.getParent() != list) {
            found = (View) found.getParent();
        }
        return found;
    }

    @Test
    public void theTitleBarSearchFindsServicesAccountsAndColleagues() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        // A selected park is stored before MainActivity is built.
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.home_search_iv).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity page = controller.get();
        assertEquals("搜索", find(page.getWindow().getDecorView(), EditText.class, null).getHint().toString());

        // the divider: a thick line before a later type group's title, a thin one between a group's rows
        View groupTitle = search(page, "物业", "群聊");
        RecyclerView list = (RecyclerView) groupTitle.getParent();
        assertTrue(list.getItemDecorationAt(0) instanceof SearchRecyclerViewDivider);
        RecyclerView.LayoutManager rows = list.getLayoutManager();
        // 8 dp in pixels, truncated by the int cast: a density of 2.0 gives 16, one of 1.5 gives
        // 12.
        assertEquals((int) (8 * page.getResources().getDisplayMetrics().density), rows.getTopDecorationHeight(groupTitle));
        assertEquals(0, rows.getTopDecorationHeight(search(page, "物业", "服务号")));
        // A row inside a group gets the 1-pixel thin line.
        assertEquals(1, rows.getTopDecorationHeight(search(page, "园", "云谷园区")));

        View repair = search(page, "报修", "报修");
        // repair's parent is the list, so this checks that a row with that text is among the
        // results.
        assertTrue(find((View) repair.getParent(), TextView.class, "服务") != null);
        repair.performClick();
        // Tapping the row starts an activity whose key_appkey extra is "repair".
        assertEquals("repair", shadowOf(page).getNextStartedActivity().getStringExtra("key_appkey"));

        search(page, "物业服务", "物业服务号").performClick();
        assertEquals(ServiceNumberDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        search(page, "zzz", null);
        // With no results the data_empty_hint text is shown.
        View empty = find(page.getWindow().getDecorView(), TextView.class, page.getString(R.string.data_empty_hint));
        assertEquals(View.VISIBLE, empty.getVisibility());

        search(page, "赵六", "赵六").performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        // The title is the contact's name followed by the app label from the package manager.
        View title = find(invite.getWindow().getDecorView(), TextView.class, "赵六尚未注册" + page.getApplicationInfo().loadLabel(page.getPackageManager()) + ", 是否邀请进行注册？");
        assertTrue(title != null);
        find(invite.getWindow().getDecorView(), TextView.class, "邀请").performClick();
        // The success toast comes after the backend call, so the test waits; the backend's first
        // recorded invitation then holds the invited number.
        ContactMessageHost.waitFor(() -> "邀请注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000006", host.backend.api(CoreServices.class).invitations().get(0));

        search(page, "钱七", "钱七").performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "邀请").performClick();
        // Checked right after the click with no wait, so this failure toast must be shown before
        // performClick returns.
        assertEquals("手机号不存在", ShadowToast.getTextOfLatestToast());

        // The search page is destroyed before the main activity that started it.
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void aWeexPageOpensTheNeighborAndBusinessSearchesUnderTheirOwnTitles() {
        ActivityController<Activity> from = Robolectric.buildActivity(Activity.class).setup();
        // Each pair is the key given to toSearchFromWeexPage and the type name it must produce.
        for (String[] key : new String[][]{{"9", "园圈"}, {"10", "商机"}}) {
            SearchHelper.toSearchFromWeexPage(from.get(), key[0]);
            Intent intent = shadowOf(from.get()).getNextStartedActivity();
            // The first SearchType in the parcelable array extra carries the type name, and the
            // page title extra is that name followed by 搜索.
            assertEquals(key[1], ((SearchType) intent.getParcelableArrayExtra(Constants.INTENT_KEY.TO_SEARCH_PAGE_TYPE)[0]).getTypeName());
            assertEquals(key[1] + "搜索", intent.getStringExtra(Constants.INTENT_KEY.SEARCH_PAGE_FROM_NAME));
        }
        from.pause().stop().destroy();
    }
}
