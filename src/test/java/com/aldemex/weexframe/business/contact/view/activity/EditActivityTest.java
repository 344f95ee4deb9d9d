/*
 * Checks the text editing page reached through EditActivity.navToEdit, with a lambda as the
 * EditInterface that records each submitted content and phone and keeps the callback. Each test
 * builds the page from the Intent the caller started for a result and then saves; the rename test
 * completes the callback by hand to see the result handed back.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.tencent.imsdk.TIMCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Each save appends content|phone, so an empty phone leaves nothing after the bar.
     */
    private final List<String> edits = new ArrayList<>();
    /**
     * The last callback given to the edit interface; calling onSuccess on it plays the server's
     * answer.
     */
    private TIMCallBack handler;

    private EditActivity open(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    private final EditActivity.EditInterface edit = (content, phone, cb) -> {
        edits.add(content + "|" + phone);
        handler = cb;
    };

    @Test
    public void renamesTheGroupThroughTheCallerAndReturnsTheName() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The counter reads 4/10 for Team, so 10 is the length limit shown and the count is the
        // current text length.
        EditActivity.navToEdit(caller, "修改群名", "Team", 7, edit, 10);
        EditActivity activity = open(caller);
        TextView counter = activity.findViewById(R.id.number_tv);
        assertEquals("4/10", counter.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_remark_phone).getVisibility());

        EditText input = activity.findViewById(R.id.editContent);
        // An empty group name is refused with a toast before the edit interface is ever called.
        input.setText("");
        activity.findViewById(R.id.header_right_tv).performClick();
        assertEquals("群名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(edits.isEmpty());

        input.setText("New");
        assertEquals("3/10", counter.getText().toString());
        activity.findViewById(R.id.header_right_tv).performClick();
        assertEquals("[New|]", edits.toString());
        // The page finishes with RESULT_OK and the new name only once onSuccess runs, not on the
        // click.
        handler.onSuccess();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("New", shadowOf(activity).getResultIntent().getStringExtra(EditActivity.RETURN_EXTRA));
    }

    @Test
    public void remarkShowsThePhoneRowUnlessColleague() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With false the phone row is shown, and its text goes to the interface together with the
        // remark.
        EditActivity.navToEdit(caller, "修改备注", "Li", "13800000002", false, 8, edit, 10);
        EditActivity friend = open(caller);
        assertEquals(View.VISIBLE, friend.findViewById(R.id.ll_remark_phone).getVisibility());
        assertEquals("13800000002", ((EditText) friend.findViewById(R.id.editPhoneContent)).getText().toString());
        friend.findViewById(R.id.header_right_tv).performClick();
        assertEquals("[Li|13800000002]", edits.toString());

        // The same call with true hides the phone row.
        EditActivity.navToEdit(caller, "修改备注", "Li", "13800000002", true, 8, edit, 10);
        assertEquals(View.GONE, open(caller).findViewById(R.id.ll_remark_phone).getVisibility());
    }
}
