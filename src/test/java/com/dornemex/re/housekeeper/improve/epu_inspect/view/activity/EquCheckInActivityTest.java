/*
 * Runs an abnormal equipment check-in from start to finish. A locally saved equipment row opens
 * its detail screen, the check-in screen takes a fault type from a popup and a handler from a
 * separate screen, and the finished check-in is posted and then shown among the detail records.
 * Screens are chained with HkTestBase.next and returnResult, and waitFor idles the main looper
 * while network answers arrive.
 */
package com.dornemex.re.housekeeper.improve.epu_inspect.view.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.re.housekeeper.HkTestBase;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.db.InspectEquipmentDao;
import com.dornemex.re.housekeeper.improve.offline_task.view.activity.HandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EquCheckInActivityTest extends HkTestBase {

    @Test
    public void abnormalCheckInWithRepairIsPostedAndListed() {
        signIn();
        // Saving the row locally first lets the detail screen find E002 without a download.
        new InspectEquipmentDao().save(Collections.singletonList(
                InspectDetailActivityTest.equipment("E002", "消防水泵", "key", "地下一层")));
        InspectDetailActivity detail = InspectDetailActivityTest.open(this, "E002");
        detail.findViewById(R.id.btn_check_in).performClick();
        EquCheckInActivity checkIn = next(detail, EquCheckInActivity.class);

        checkIn.findViewById(R.id.rb_check_abnormal).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView faults = popup.getContentView().findViewById(R.id.rv_fault_type);
        // The fault list loads asynchronously, so the test waits until the popup is showing with
        // all three entries. The first entry's text must then appear in tv_fault_type.
        waitFor(() -> popup.isShowing() && faults.getChildCount() == 3);
        faults.getChildAt(0).performClick();
        assertEquals("漏水", ((TextView) checkIn.findViewById(R.id.tv_fault_type)).getText().toString());

        checkIn.findViewById(R.id.rb_repair).performClick();
        // Choosing repair must start the handler picker screen.
        HandlerActivity handler = next(checkIn, HandlerActivity.class);
        RecyclerView handlers = handler.findViewById(R.id.rv_handler);
        waitFor(() -> handlers.getChildCount() == 3);
        handlers.getChildAt(0).performClick();
        // Robolectric does not hand a finished child's result back by itself, so returnResult
        // delivers the handler screen's result to the check-in screen.
        returnResult(checkIn, handler);
        assertEquals("张三", ((TextView) checkIn.findViewById(R.id.tv_handler_name)).getText().toString());

        ((EditText) checkIn.findViewById(R.id.et_check_result)).setText("泵体渗水");
        checkIn.findViewById(R.id.btn_finish).performClick();
        // The screen finishes only after the posted check-in is answered, so the test waits for
        // that first.
        waitFor(checkIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(checkIn).getResultCode());
        returnResult(detail, checkIn);
        // Once the result is back, the detail pager sits on index 2, the third tab.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_inspect_detail)).getCurrentItem());
        // The record line must combine the choices made above, and the chosen handler's name must
        // also be shown.
        waitFor(() -> shows(detail.getWindow().getDecorView(), "异常，漏水，泵体渗水，已报修")
                && shows(detail.getWindow().getDecorView(), "张三"));
    }
}
