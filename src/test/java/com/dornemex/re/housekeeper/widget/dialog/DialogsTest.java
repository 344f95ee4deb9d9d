/*
 * Tests the shared dialogs and popups: a confirm dialog, a start/end date dialog and three
 * selection popups. Each listener appends to the got list, so assertions check both what was
 * delivered and in what order. idle() drains the main looper after each show and each click, so
 * views exist and any queued close has run.
 */
package com.dornemex.re.housekeeper.widget.dialog;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;

import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.improve.common.bean.InspectionCycle;
import com.dornemex.re.housekeeper.model.InspectionEquipmentTypeListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private AppCompatActivity host;
    /**
     * Holds every value a listener received; popupsHandOnTheTappedItem reads it by index 0, 1 and
     * 2, in the order the popups were used.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDialogCallsBackAndCloses() {
        ConfirmDialog dialog = new ConfirmDialog.Builder().setContent("确定删除？")
                .setConfirmListener(() -> got.add("confirmed")).build(host);
        dialog.show();
        idle();
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        idle();
        assertEquals(Arrays.asList("confirmed"), got);
        assertFalse(dialog.isShowing());

        // Built without content; cancel closes the dialog without running its confirm listener, so
        // got keeps its single entry.
        ConfirmDialog cancelled = new ConfirmDialog.Builder().setConfirmListener(() -> got.add("again")).build(host);
        cancelled.show();
        idle();
        cancelled.findViewById(R.id.btn_dialog_cancel).performClick();
        idle();
        assertFalse(cancelled.isShowing());
        assertEquals(1, got.size());
    }

    @Test
    public void dateRangeRefusesStartAfterEnd() {
        DateInternalDialog dialog = new DateInternalDialog(host);
        dialog.setListener((start, end) -> got.add(start + "~" + end));
        dialog.show();
        idle();
        // The year wheel lives in the pickerview library's layout, so its id comes from that
        // library's R class.
        NumberPicker startYear = dialog.findViewById(R.id.pick_start_date).findViewById(com.bigkoo.pickerview.R.id.year);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // With a start year after the current one, submit is refused with a toast, the dialog
        // stays open and the listener gets nothing.
        startYear.setValue(year + 1);
        dialog.findViewById(com.bigkoo.pickerview.R.id.btnSubmit).performClick();
        idle();
        assertEquals("起始时间不能大于截止时间!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(got.isEmpty());

        // A start in the previous year passes; the listener gets "start~end", and the start text
        // begins with that year and a dash.
        startYear.setValue(year - 1);
        dialog.findViewById(com.bigkoo.pickerview.R.id.btnSubmit).performClick();
        idle();
        assertEquals(1, got.size());
        assertTrue(got.get(0).toString(), got.get(0).toString().startsWith((year - 1) + "-"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupsHandOnTheTappedItem() {
        MonthPopup months = new MonthPopup(host);
        // MonthPopup delivers a month count: tapping the three-month item hands on 3 and closes
        // the popup.
        months.setOnOnMonthSelected(got::add);
        months.showPopupWindow();
        idle();
        months.findViewById(R.id.tv_three_month).performClick();
        idle();
        assertEquals(Arrays.asList(3), got);
        assertFalse(months.isShowing());

        InspectionEquipmentTypeListEntity.EquHitchTypeEntity leak = new InspectionEquipmentTypeListEntity.EquHitchTypeEntity();
        leak.name = "漏水";
        FaultTypePopup faults = new FaultTypePopup(host);
        faults.setOnFaultTypeSelectedListener(got::add);
        // A one-item list, so row 0 is the 漏水 entity, and that entity is what reaches the
        // listener.
        faults.setData(new ArrayList<>(Arrays.asList(leak)));
        faults.showPopupWindow();
        idle();
        ((RecyclerView) faults.findViewById(R.id.rv_fault_type)).getChildAt(0).performClick();
        assertEquals(leak, got.get(1));

        InsCyclePopup cycles = new InsCyclePopup(host);
        cycles.setOnFaultTypeSelectedListener(got::add);
        cycles.showPopupWindow();
        idle();
        ((RecyclerView) cycles.findViewById(R.id.rv_ins_cycle)).getChildAt(1).performClick();
        // Row 1 gives the second InspectionCycle constant, so the rows follow the enum's order.
        assertEquals(InspectionCycle.values()[1], got.get(2));
    }
}
