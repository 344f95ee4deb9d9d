/*
 * Checks that CustomDialog.Builder places its title, message and button labels in the layout, and
 * that each button runs its own listener and dismisses the dialog. The same builder is used twice
 * to show it can create a second working dialog.
 */
package com.bellelia.widget;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.aldemex.base.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * Returns null for a view that is not visible, so comparing against expected text also proves
     * the view is shown.
     */
    private static String text(CustomDialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void builderShowsTitleMessageButtonsAndEachButtonCallsItsListener() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> clicks = new ArrayList<>();
        CustomDialog.Builder builder = new CustomDialog.Builder(activity).setTitle("提示").setConMsg("确定删除？")
                .isNegativeShow(true).setPositive("删除").setNegative("保留")
                .setPositiveClickListener(v -> clicks.add("positive"))
                .setNegativeClickListener(v -> clicks.add("negative"));

        CustomDialog dialog = builder.create();
        dialog.show();
        assertEquals("提示", text(dialog, R.id.title_tv));
        assertEquals("确定删除？", text(dialog, R.id.content_tv));
        assertEquals("删除", text(dialog, R.id.tv_send));
        assertEquals("保留", text(dialog, R.id.tv_cancel));
        dialog.findViewById(R.id.tv_send).performClick();
        // The positive click both records its listener call and closes the dialog.
        assertFalse(dialog.isShowing());

        // A second create from the unchanged builder must give a dialog whose buttons work the
        // same way.
        CustomDialog second = builder.create();
        second.show();
        assertTrue(second.isShowing());
        second.findViewById(R.id.tv_cancel).performClick();
        assertFalse(second.isShowing());
        // The order and count show each button called only its own listener, once.
        assertEquals("[positive, negative]", clicks.toString());
    }
}
