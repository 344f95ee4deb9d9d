/*
 * Renders two adapters inside a real RecyclerView placed in a bare Activity and reads the bound
 * row views. list attaches the adapter and idles the main looper. name forces a 480x800 measure
 * and layout before it reads a TextView from a child row, which also rebinds rows after
 * notifyDataSetChanged or a click. One test covers GroupMemberInfoAdapter's name precedence and
 * edit-mode check toggling; the other covers VKConversationAdapter's names, default avatar and
 * click callbacks.
 */
package com.aldemex.weexframe.business.contact.adapters;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.db.model.ConversationSetting;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.tencent.qcloud.ui.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactRowsTest {

    private static RecyclerView list(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // Idling runs the view work the activity has queued before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    private static String name(RecyclerView rows, int index, int id) {
        // Measuring and laying out explicitly makes the RecyclerView create and bind its children,
        // so while every row fits in 800 pixels, getChildAt(index) is the row at that adapter
        // position.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return ((TextView) rows.getChildAt(index).findViewById(id)).getText().toString();
    }

    private static GroupMemberProfileInfo member(String remark, String userName, String nameCard, String alias) {
        GroupMemberProfileInfo member = new GroupMemberProfileInfo();
        member.setRemark(remark);
        member.setUserName(userName);
        member.setNameCard(nameCard);
        member.setAliasName(alias);
        return member;
    }

    @Test
    public void memberRowsNameByRemarkFirstAndFlipChecksInEditMode() {
        GroupMemberInfoAdapter adapter = new GroupMemberInfoAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        List<Integer> clicks = new ArrayList<>();
        adapter.setOnGroupItemClickListener((position, model) -> clicks.add(position));
        // The four rows step through the name choices: remark R; empty remark gives user name U;
        // null remark with empty user name gives name card N; all three empty give alias A. Empty
        // and null both count as missing.
        adapter.setDataList(new ArrayList<>(Arrays.asList(member("R", "U", "N", "A"), member("", "U", "N", "A"),
                member(null, "", "N", "A"), member("", "", "", "A"))));
        RecyclerView rows = list(adapter);
        assertEquals("R", name(rows, 0, R.id.name_tv));
        assertEquals("U", name(rows, 1, R.id.name_tv));
        assertEquals("N", name(rows, 2, R.id.name_tv));
        assertEquals("A", name(rows, 3, R.id.name_tv));
        // Outside edit mode the check icon is hidden.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.status_iv).getVisibility());

        adapter.setCanEdit(true);
        adapter.notifyDataSetChanged();
        // Laying out again after notifyDataSetChanged rebinds the rows so the check icons reflect
        // edit mode.
        name(rows, 0, R.id.name_tv);
        ImageView check = rows.getChildAt(1).findViewById(R.id.status_iv);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(R.drawable.checkbox_off, shadowOf(check.getDrawable()).getCreatedFromResId());
        // In edit mode a click on row 1 flips that model's checked flag and reports position 1 to
        // the listener; the following layout rebinds the icon to checkbox_on.
        rows.getChildAt(1).performClick();
        name(rows, 0, R.id.name_tv);
        assertTrue(adapter.getDataList().get(1).isChecked());
        check = rows.getChildAt(1).findViewById(R.id.status_iv);
        assertEquals(R.drawable.checkbox_on, shadowOf(check.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList(1), clicks);
    }

    @Test
    public void conversationRowsShowTargetAndDefaultHeadAndReportPositions() {
        List<String> events = new ArrayList<>();
        VKConversationAdapter adapter = new VKConversationAdapter(Robolectric.buildActivity(Activity.class).setup().get(),
                R.layout.item_vk_conversation, new VKConversationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                events.add("click " + index);
            }

            @Override
            public void onItemLongClick(View v, int index) {
                events.add("long " + index);
            }
        });
        ConversationSetting first = new ConversationSetting();
        first.setTargetName("研发部");
        ConversationSetting second = new ConversationSetting();
        second.setTargetName("李四");
        // The second row has an empty head URL, and its avatar is expected to fall back to
        // head_other.
        second.setHeadIconUrl("");
        adapter.setDatas(Arrays.asList(first, second));
        RecyclerView rows = list(adapter);
        assertEquals("研发部", name(rows, 0, R.id.name));
        assertEquals("李四", name(rows, 1, R.id.name));
        CircleImageView avatar = rows.getChildAt(1).findViewById(R.id.avatar);
        assertEquals(R.drawable.head_other, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // A click on row 1 and a long click on row 0 reach the listener with their own positions.
        rows.getChildAt(1).performClick();
        rows.getChildAt(0).performLongClick();
        assertEquals(Arrays.asList("click 1", "long 0"), events);
    }
}
