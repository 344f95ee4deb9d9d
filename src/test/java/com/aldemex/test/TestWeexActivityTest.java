package com.aldemex.test;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.bellelia.utils.permission.PermissionManager;
import com.wx.aldemex.core.activity.WXPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestWeexActivityTest {

    @Test
    public void listsTheDebugPagesAndOpensTheTappedOne() throws Exception {
        File debug = new File(Environment.getExternalStorageDirectory(), "weex/debug");
        debug.mkdirs();
        Files.write(new File(debug, "home.js").toPath(), "// page".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.STORAGE_PERMISSIONS);
        TestWeexActivity activity = Robolectric.buildActivity(TestWeexActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.weex_file_list);
        // The list has no child rows until it is measured and laid out; 480 by 800 leaves room for
        // the single row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View row = list.getChildAt(0);
        assertEquals("home.js", ((TextView) row.findViewById(R.id.result_label)).getText().toString());
        row.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("storage://" + debug.getAbsolutePath() + "/home.js", page.getDataString());
    }
}
