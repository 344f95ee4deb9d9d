/*
 * Tests the handler picker against the test server from HkTestBase. The screen lists three
 * handlers and caches them in shared preferences. It filters by Chinese or Latin text, and returns
 * the tapped handler as an activity result. The second test covers the empty view and the failure
 * view.
 */
package com.dornemex.re.housekeeper.improve.offline_task.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dornemex.re.housekeeper.HkTestBase;
import com.dornemex.re.housekeeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandlerActivityTest extends HkTestBase {

    private HandlerActivity open() {
        return open(HandlerActivity.class, null);
    }

    @Test
    public void listsFiltersCachesAndReturnsTheTappedHandler() {
        signIn();
        HandlerActivity handler = open();
        RecyclerView list = handler.findViewById(R.id.rv_handler);
        // waitFor polls until the asynchronous load fills the list; the server fixture provides
        // three handlers.
        waitFor(() -> list.getChildCount() == 3);
        // The list is cached as a string under key "handler" in the "handler" preferences file;
        // the later open with the server stopped relies on it.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("handler", Context.MODE_PRIVATE)
                .getString("handler", "").contains("张三"));

        EditText search = handler.findViewById(R.id.et_search);
        search.setText("张");
        waitFor(() -> list.getChildCount() == 1);
        search.setText("");
        waitFor(() -> list.getChildCount() == 3);
        // The Latin query "zhang" also narrows the list to the single row showing 张三.
        search.setText("zhang");
        waitFor(() -> list.getChildCount() == 1 && shows(list, "张三"));

        list.getChildAt(0).performClick();
        assertTrue(handler.isFinishing());
        Intent result = shadowOf(handler).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(handler).getResultCode());
        // The result carries the tapped row's id and name under handlerID and handlerName, with
        // RESULT_OK.
        assertEquals("h1", result.getStringExtra("handlerID"));
        assertEquals("张三", result.getStringExtra("handlerName"));
        assertEquals("选择成功", ShadowToast.getTextOfLatestToast());

        // cached: listed without asking the server
        server.stop();
        HandlerActivity again = open();
        RecyclerView cached = again.findViewById(R.id.rv_handler);
        waitFor(() -> cached.getChildCount() == 3);
    }

    @Test
    public void noRowsOrErrorShowTheirViews() {
        signIn();
        // Clearing the server's handler list makes the load succeed with zero rows, which shows
        // 暂无数据.
        server.api(Housekeeper.class).handlers().clear();
        HandlerActivity empty = open();
        waitFor(() -> shows(empty.getWindow().getDecorView(), "暂无数据"));

        // Stopping the server makes the load fail, which shows 加载失败 instead of the empty view.
        server.stop();
        HandlerActivity failed = open();
        waitFor(() -> shows(failed.getWindow().getDecorView(), "加载失败"));
    }
}
