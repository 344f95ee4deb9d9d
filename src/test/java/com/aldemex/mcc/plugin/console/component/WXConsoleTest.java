/*
 * Drives the console module through the Weex bridge under Robolectric. Three addLog calls with
 * levels 1, 2 and 3 are queued before show opens the console dialog, and the test then reads each
 * tab's list and presses the dialog's buttons. rows and press both act on the dialog held in
 * console and then idle the main looper, so each assertion sees the views after pending work has
 * run. The single test depends on the order of its steps, since later row counts build on earlier
 * presses.
 */
package com.aldemex.mcc.plugin.console.component;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.aldemex.mcc.plugin.console.R;
import com.aldemex.mcc.plugin.console.model.log.LogDispatcher;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXConsoleTest {
    private AppCompatActivity activity;
    /**
     * Set only after show has run and the looper has idled; rows and press dereference it, so
     * neither may be called before that.
     */
    private DialogFragment console;

    /** The rows the tab's list shows. */
    private List<String> rows(int tab) {
        ((ViewPager) console.getView().findViewById(R.id.vpager)).setCurrentItem(tab);
        // Idling lets the pager attach the selected page's fragment before the child fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : console.getChildFragmentManager().getFragments()) {
            // Tabs are counted from 0 while each page's type argument starts at 1, so tab 0
            // matches the fragment with type 1; a tab with no matching fragment falls through to
            // the AssertionError.
            if (f.getArguments().getInt("type") == tab + 1) {
                ListView list = f.getView().findViewById(R.id.lv_log);
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < list.getCount(); i++) {
                    rows.add((String) list.getItemAtPosition(i));
                }
                return rows;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Clicks a button inside the rd_gp group; as used below, 0 refreshes, 1 cleans only the
     * current tab and 2 closes the dialog.
     */
    private void press(int button) {
        console.getView().findViewById(R.id.rd_gp).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsEachKindOfLogInItsTabAndRefreshesCleansAndCloses() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WXModule module = WXModuleInvoker.createModule(WXConsole.class.getName(), new WXSDKInstance(activity));
        // Level 1 lands in tab 0, level 2 in tab 1 and level 3 in tab 2, as the assertions below
        // check.
        WXModuleInvoker.invoke(module, "addLog", "[1, \"page loaded\"]");
        WXModuleInvoker.invoke(module, "addLog", "[2, \"TypeError: x is undefined\"]");
        WXModuleInvoker.invoke(module, "addLog", "[3, \"crash in render\"]");
        WXModuleInvoker.invoke(module, "show", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        console = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");

        assertEquals(singletonList("TypeError: x is undefined"), rows(1));
        assertEquals(singletonList("crash in render"), rows(2));
        assertEquals(singletonList("page loaded"), rows(0));
        WXModuleInvoker.invoke(module, "addLog", "[1, \"clicked\"]");
        assertEquals(asList("page loaded", "clicked"), rows(0));

        LogDispatcher.getNormalLogList().add("quiet line"); // no event: shows on refresh
        // Still 2 rows, because the list picks up the direct addition only when refresh is
        // pressed, after which it shows 3.
        assertEquals(2, rows(0).size());
        press(0);
        assertEquals(3, rows(0).size());

        press(1); // clean the log tab only
        assertEquals(0, rows(0).size());
        assertEquals(singletonList("TypeError: x is undefined"), rows(1));
        press(1); // and now the error tab
        assertEquals(0, rows(1).size());
        assertEquals(singletonList("crash in render"), rows(2));

        // Closing removes the dialog, so looking it up by its tag finds nothing.
        press(2);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
    }
}
