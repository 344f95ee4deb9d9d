/*
 * Robolectric test of group search reached from the group list's search bar: a query with one
 * match lists that group, tapping it starts a group chat, and a query with no match sets the empty
 * text.
 */
package com.aldemex.weexframe.business.search.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.contact.view.activity.GroupListActivity;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchContactGroupActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    @Test
    public void theGroupBarSearchesGroupsAndOpensTheChat() throws Exception {
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        groups.findViewById(R.id.tv_search).performClick();
        Intent intent = shadowOf(groups).getNextStartedActivity();
        // Built from the intent the click recorded.
        SearchContactGroupActivity page = Robolectric.buildActivity(SearchContactGroupActivity.class, intent).setup().get();
        EditText field = page.findViewById(R.id.et_find_user);
        RecyclerView list = page.findViewById(R.id.rv);

        field.setText("物业");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The query must give exactly one result.
        ContactMessageHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Zero specs measure UNSPECIFIED; the layout then gives a 1080 by 1920 frame so the first
        // row exists as child 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(0).findViewById(R.id.name);
        assertEquals("物业群", name.getText().toString());
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the group's id under identify and the Group conversation type
        // under chatType.
        assertEquals("g_property", chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("chatType"));

        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView empty = page.findViewById(R.id.search_empty_tv);
        // The empty text quotes the query that found nothing.
        ContactMessageHost.waitFor(() -> empty.getText().toString().equals("哎呀，没有找到“zzz”相关群聊"));
    }
}
