/*
 * Exercises the meter reading dialog and the overlay view that highlights one row. open() wires
 * the finish listener into the shared finished list, loads a room, shows the dialog and flushes
 * the main looper. confirm() clicks the confirm button and flushes the looper again. A reading
 * above the room's range is cleared with a toast. A reading below the last reading asks whether
 * the meter rolled over. An empty reading keeps the dialog open.
 */
package com.dornemex.re.housekeeper.improve.meter.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.model.RoomEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes the overlay's draw() produce real pixels that getPixel can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterInputDialogTest {
    private AppCompatActivity host;
    /**
     * Gets each RoomEntity passed to the finish listener, so its size counts the accepted readings
     * within one test.
     */
    private final List<RoomEntity> finished = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private MeterInputDialog open(RoomEntity room) {
        MeterInputDialog dialog = new MeterInputDialog(host);
        dialog.setFinishListener(finished::add);
        dialog.setData(room);
        dialog.show();
        // The dialog's views exist only after this idle, and the tests look them up right after
        // open().
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Fixture room with last reading 100 and range 500: 120 is a normal reading, 80 is below the
     * last one and 600 is over the range.
     */
    private static RoomEntity room() {
        RoomEntity room = new RoomEntity();
        room.roomName = "101";
        room.meterName = "水表";
        room.lastReading = "100";
        room.range = "500";
        return room;
    }

    private static void confirm(MeterInputDialog dialog) {
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readingIsCheckedAgainstRangeAndLastReading() {
        RoomEntity room = room();
        MeterInputDialog dialog = open(room);
        EditText input = dialog.findViewById(R.id.et_meter_input);
        // 600 is refused as soon as it is set: the field is emptied and the toast shows the range
        // as a float, 500.0.
        input.setText("600");
        assertEquals("", input.getText().toString());
        assertEquals("超出量程，最大值：500.0", ShadowToast.getTextOfLatestToast());

        input.setText("120");
        confirm(dialog);
        assertEquals(1, finished.size());
        // Accepting 120 writes it back into the same room object with isBack "0" (not a rollover)
        // and meterMark "1".
        assertEquals("120", room.thisReading);
        assertEquals("0", room.isBack);
        assertEquals("1", room.meterMark);
        assertFalse(dialog.isShowing());

        RoomEntity rollover = room();
        MeterInputDialog second = open(rollover);
        ((EditText) second.findViewById(R.id.et_meter_input)).setText("80");
        confirm(second);
        // This extra idle lets the confirmation dialog opened by the click appear, so
        // getLatestDialog returns it and not the meter dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(second, ShadowDialog.getLatestDialog());
        assertEquals("是否为转表?", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_confirm_content)).getText().toString());
        // Answering yes to the rollover question accepts 80, so finished grows to 2 and isBack
        // becomes "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, finished.size());
        assertEquals("1", rollover.isBack);
    }

    @Test
    public void aReadingInRangeReplacesTheOldOne() {
        EditText input = open(room()).findViewById(R.id.et_meter_input);
        // 450 is inside the range and above 100, so it stays; the next setText replaces it rather
        // than adding to it.
        input.setText("450");
        input.setText("120");
        assertEquals("120", input.getText().toString());
    }

    @Test
    public void emptyReadingKeepsTheDialogOpen() {
        MeterInputDialog dialog = open(room());
        // With no text, confirm only shows a prompt: the listener is not called and the dialog
        // stays open.
        confirm(dialog);
        assertEquals("请录入刻度", ShadowToast.getTextOfLatestToast());
        assertTrue(finished.isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void overlayDimsAllButTheRow() {
        // Vertical page: a 200px view on top and a 100px row below it, which is the row the
        // overlay should leave clear.
        LinearLayout page = new LinearLayout(host);
        page.setOrientation(LinearLayout.VERTICAL);
        View above = new View(host);
        View row = new View(host);
        page.addView(above, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        host.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();

        MeterInputView overlay = new MeterInputView(host);
        overlay.show(row);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(bitmap));
        int[] inRow = new int[2];
        row.getLocationInWindow(inRow);
        int x = inRow[0] + row.getWidth() / 2;
        int[] inOverlay = new int[2];
        overlay.getLocationInWindow(inOverlay);
        // Converts the row centre from window coordinates into the overlay's own coordinates,
        // because the bitmap's origin is the overlay's top-left corner.
        int rowY = inRow[1] + row.getHeight() / 2 - inOverlay[1];
        // The top byte is alpha. The row centre is fully clear (0). A point 150px higher falls
        // inside the 200px view above (page y 250 − 150 = 100) and carries the 0x66 dim.
        assertEquals(0, bitmap.getPixel(x, rowY) >>> 24);
        assertEquals(0x66, bitmap.getPixel(x, rowY - 150) >>> 24);
    }
}
