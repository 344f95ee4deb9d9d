/*
 * Shows GlobalMenuPopWindow's default menu anchored to a plain view, then checks its two rows in
 * order: 扫一扫 (scan) and 帮助与反馈 (help and feedback). Clicking the second row closes the popup and
 * fires the listener's dismiss before the click at position 1. getMenuType maps position 1 to the
 * feedback type and a position past the rows to -1.
 */
package com.aldemex.weexframe.main;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldemex.weexframe.widget.menu.VKMenuPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalMenuPopWindowTest {

    @Test
    public void theDefaultMenuScansAndHelpsAndAnswersItsRows() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The anchor is set as the content view so the popup has an attached view to show against.
        View anchor = new View(activity);
        activity.setContentView(anchor);
        List<String> answers = new ArrayList<>();
        GlobalMenuPopWindow menu = new GlobalMenuPopWindow();
        menu.showPopWindow(activity, anchor, new VKMenuPopWindow.OnMenuWindowListener() {
            @Override
            public void onMenuItemClick(int position) {
                answers.add("click " + position);
            }

            @Override
            public void onMenuDismiss() {
                answers.add("dismiss");
            }
        });

        // The popup is fetched from the application's shadow, and its content view is the layout
        // holding one TextView per row.
        PopupWindow shown = shadowOf(activity.getApplication()).getLatestPopupWindow();
        LinearLayout rows = (LinearLayout) shown.getContentView();
        assertEquals(2, rows.getChildCount());
        assertEquals("扫一扫", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("帮助与反馈", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        assertFalse(shown.isShowing());
        // The order shows dismissal is reported before the click, so the popup is already closed
        // when the click callback runs.
        assertEquals(Arrays.asList("dismiss", "click 1"), answers);
        assertEquals(GlobalMenuPopWindow.MENU_TYPE_FEEDBACK, menu.getMenuType(1));
        // Position 2 is past the last row, so it maps to -1.
        assertEquals(-1, menu.getMenuType(2));
    }
}
