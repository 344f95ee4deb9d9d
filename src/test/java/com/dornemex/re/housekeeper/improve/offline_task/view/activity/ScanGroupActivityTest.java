/*
 * Tests the home screen, whose two tabs, 设备巡检 and 设备维保, list groups loaded from the test server.
 * inspectionList finds the inspection page's list through the fragment manager. The batch button
 * is shown only when LoginStoreUtil allows batch work, and each click toggles the row checkboxes.
 * Tapping a row opens the detail screen for its equipment.
 */
package com.dornemex.re.housekeeper.improve.offline_task.view.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.lib.view.tablayout.SlidingTabLayout;
import com.dornemex.re.housekeeper.HkTestBase;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.db.InspectEquipmentDao;
import com.dornemex.re.housekeeper.improve.epu_inspect.view.activity.InspectDetailActivity;
import com.dornemex.re.housekeeper.improve.offline_task.view.fragment.InsGroupFragment;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanGroupActivityTest extends HkTestBase {

    private ScanGroupActivity openHome() {
        return open(ScanGroupActivity.class, null);
    }

    /**
     * Returns the rv_group list of the first attached InsGroupFragment. If no such fragment is
     * attached it throws an AssertionError, which fails the test with a readable message.
     */
    private static RecyclerView inspectionList(ScanGroupActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InsGroupFragment) {
                return fragment.getView().findViewById(R.id.rv_group);
            }
        }
        throw new AssertionError("no inspection page");
    }

    @Test
    public void tabsListGroupsAndBatchButtonTogglesCheckBoxes() {
        signIn();
        // The batch flag is set before the screen opens; the second test shows that false hides
        // the button.
        LoginStoreUtil.setIsAllowBatch(true);
        ScanGroupActivity home = openHome();
        SlidingTabLayout tabs = home.findViewById(R.id.tl_group);
        assertEquals("设备巡检", tabs.getTitleView(0).getText().toString());
        assertEquals("设备维保", tabs.getTitleView(1).getText().toString());
        waitFor(() -> shows(home.getWindow().getDecorView(), "1号电梯") && shows(home.getWindow().getDecorView(), "消防水泵"));
        assertTrue(shows(home.getWindow().getDecorView(), "一号楼巡检"));
        // Loading the inspection list also stores its equipment locally, so the DAO can find E001.
        assertNotNull(new InspectEquipmentDao().queryByID("E001"));

        RecyclerView list = inspectionList(home);
        View batch = home.findViewById(R.id.tv_batch_operation);
        assertEquals(View.VISIBLE, batch.getVisibility());
        batch.performClick();
        // Each click flips the row checkboxes between VISIBLE and GONE; waitFor gives the list
        // time to rebind its rows.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.cb_batch).getVisibility() == View.VISIBLE);
        batch.performClick();
        waitFor(() -> list.getChildAt(0).findViewById(R.id.cb_batch).getVisibility() == View.GONE);

        // Tapping the first row starts InspectDetailActivity with that row's equipment id, E001,
        // as equID.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(InspectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("E001", detail.getStringExtra("equID"));

        // Clicking the second tab title switches to the maintenance page, which lists 低压配电柜.
        tabs.getTitleView(1).performClick();
        waitFor(() -> shows(home.getWindow().getDecorView(), "低压配电柜"));
    }

    @Test
    public void batchButtonHiddenWithoutPermission() {
        signIn();
        LoginStoreUtil.setIsAllowBatch(false);
        ScanGroupActivity home = openHome();
        assertEquals(View.GONE, home.findViewById(R.id.tv_batch_operation).getVisibility());
    }
}
