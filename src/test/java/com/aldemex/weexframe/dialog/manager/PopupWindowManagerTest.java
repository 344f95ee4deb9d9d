/*
 * Checks PopupWindowManager's per-activity queueing. Within one activity, only the first popup
 * shown appears and later ones wait. A manager for a different activity shows its popup
 * independently. Hiding the visible popup shows the next queued one. Once released, a manager
 * reports itself destroyed and shows nothing more.
 */
package com.aldemex.weexframe.dialog.manager;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowManagerTest {

    @Test
    public void onePopupPerActivityAtATimeTheNextOnHide() {
        AppCompatActivity first = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppCompatActivity second = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        // Each view only records its name when shown, so the list gives the order of display.
        PopupWindowManager.PopupWindowView a = () -> shown.add("a");
        PopupWindowManager.PopupWindowView b = () -> shown.add("b");
        PopupWindowManager.PopupWindowView c = () -> shown.add("c");

        PopupWindowManager manager = PopupWindowManagerRetriever.get().with(first);
        manager.show(a);
        manager.show(b);
        manager.show(b);
        PopupWindowManagerRetriever.get().with(second).show(c);
        // c appears while a is still up because second has its own manager, while b is held in
        // first's queue.
        assertEquals(Arrays.asList("a", "c"), shown);
        assertTrue(manager.isExistInQueue(b));

        // Hiding a, the popup on display, lets the queued b appear next.
        manager.hide(a);
        assertEquals(Arrays.asList("a", "c", "b"), shown);

        // Releasing the activity destroys its manager, so the later show of a records nothing and
        // the list keeps three entries.
        PopupWindowManagerRetriever.get().release(first);
        assertTrue(manager.isDestroyed());
        manager.show(a);
        assertEquals(3, shown.size());
    }
}
