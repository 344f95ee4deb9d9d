/*
 * Checks how GroupDetailMemberInfoAdapter, built with a limit of 20, sizes its grid from 25
 * members. setGroupDetailData returns the number of members shown, and the add and remove cells
 * that follow report positions -1 and -2 to the click listener. The owner flag and an add-cell
 * configure item decide which extra cells exist.
 */
package com.aldemex.weexframe.business.contact.adapters;

import android.app.Activity;
import android.widget.FrameLayout;

import com.aldemex.weexframe.business.contact.bean.GroupSettingUiConfigure;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailMemberInfoAdapterTest {

    @Test
    public void gridShowsAtMostMaxMembersThenAddCellAndRemoveCellOnlyForTheOwner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GroupMemberProfileInfo> members = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            GroupMemberProfileInfo member = new GroupMemberProfileInfo();
            member.setMemberAccount("u" + i);
            member.setAliasName("user" + i);
            members.add(member);
        }
        GroupDetailMemberInfoAdapter adapter = new GroupDetailMemberInfoAdapter(activity, 20);
        List<Integer> clicks = new ArrayList<>();
        adapter.setOnGroupItemClickListener((position, model) -> clicks.add(position));

        // With the owner flag set and no configure items there are 20 member cells plus an add
        // cell and a remove cell, 22 in all.
        assertEquals(20, adapter.setGroupDetailData(members, true, null, null));
        assertEquals(22, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);
        // Positions 20 and 21 are bound by hand into a plain FrameLayout parent, so their click
        // handlers are set without any RecyclerView.
        for (int position : new int[]{20, 21}) {
            GroupDetailMemberInfoAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, position);
            holder.itemView.performClick();
        }
        assertEquals(-1, (int) clicks.get(0));
        assertEquals(-2, (int) clicks.get(1));

        // A member who isn't the owner gets no remove cell; a hidden add config drops the add cell.
        adapter.setGroupDetailData(members, false, null, null);
        // A non-owner gets 20 members plus the add cell, 21 in all; an owner with a hidden add
        // item gets 20 members plus the remove cell, also 21.
        assertEquals(21, adapter.getItemCount());
        GroupSettingUiConfigure.ConfigureItem hidden = new GroupSettingUiConfigure.ConfigureItem();
        hidden.setVisibility(false);
        adapter.setGroupDetailData(members, true, hidden, null);
        assertEquals(21, adapter.getItemCount());
    }
}
