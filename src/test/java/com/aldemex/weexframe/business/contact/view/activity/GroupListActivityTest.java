/*
 * Tests the saved-group list. One group, g_property, is saved first through the groupadd request,
 * and then GroupListActivity opens and must list it beside 研发部, with a footer counting the groups.
 * A tap opens the group's chat, and a long press followed by context item 1 unsaves a group. Each
 * removal shrinks the list, and removing the last group shows the empty message.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Lays the list out 2000 pixels tall so that every row is attached before one is looked up.
     */
    private static TextView text(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    /**
     * The last adapter position is a plain TextView footer holding the group count.
     */
    private static String footer(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1)).getText().toString();
    }

    @Test
    public void savedGroupsAreListedOpenTheirChatAndAreUnsavedByLongPress() throws Exception {
        AtomicBoolean saved = new AtomicBoolean();
        // The save request goes straight through HttpManager so that the page loads with one extra
        // saved group; onError is empty, so a failure shows only as the wait below never seeing
        // true.
        HttpManager.RequestAsyncManager.requestPostMap(RuntimeEnvironment.getApplication(), "https://api.service.example/imservice/groupContact/groupadd",
                Collections.singletonMap("groupId", "g_property"), null, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        saved.set(model.isSuccess());
                    }

                    @Override
                    public void onError(ResponseModel model) {
                    }
                });
        ContactMessageHost.waitFor(saved::get);
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Three items are the two groups plus the footer.
        ContactMessageHost.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("研发部", text(list, 0, R.id.name).getText().toString());
        // Only the first group, 研发部, shows the type label, and the property group hides it.
        assertEquals(View.VISIBLE, text(list, 0, R.id.group_type_tv).getVisibility());
        assertEquals("物业群", text(list, 1, R.id.name).getText().toString());
        assertEquals(View.GONE, text(list, 1, R.id.group_type_tv).getVisibility());
        assertEquals("2个群聊", footer(list));

        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the group id g_company in its identify extra.
        assertEquals("g_company", chat.getStringExtra("identify"));

        list.getLayoutManager().findViewByPosition(1).performLongClick();
        // The long press sets which row the menu belongs to, and the item with id 1 then removes
        // that group.
        activity.onContextItemSelected(new RoboMenuItem(1));
        ContactMessageHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("1个群聊", footer(list));

        list.getLayoutManager().findViewByPosition(0).performLongClick();
        // Removing the last group leaves only the footer, and the empty text comes from the
        // no_collection_group string.
        activity.onContextItemSelected(new RoboMenuItem(1));
        TextView empty = activity.findViewById(R.id.empty_or_error_tv);
        ContactMessageHost.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_collection_group), empty.getText().toString());
    }
}
