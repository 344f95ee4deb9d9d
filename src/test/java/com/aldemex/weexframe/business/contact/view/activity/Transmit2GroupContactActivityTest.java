/*
 * Checks the group picker used for forwarding among colleagues. It is opened with sendAnyOne false
 * and companyId c1, and it must list only groups that are saved to contacts, of type company and
 * in company c1. Tapping a group must return its id, name and face URL as an OK result. Groups are
 * written straight into the local database, and the list is laid out by hand so that its rows
 * exist.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.GroupUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Transmit2GroupContactActivityTest {

    /**
     * All groups belong to owner 1001, and the face URL "face-" plus the id lets the returned head
     * be matched to g1.
     */
    private static void saveGroup(String id, String name, String type, String companyId, boolean contact) {
        GroupProfileInfo group = new GroupProfileInfo(id, "1001", name, "Public", type, "face-" + id, "", "FreeAccess", contact, companyId, "", "");
        GroupUtil.insertOrUpdateGroupProfileInfo(group);
    }

    @Test
    public void colleaguesOnlyPickTheCompanysSavedGroupAndGetItsIdNameAndHead() {
        DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Only g1 qualifies: g2 is a common group, g3 belongs to c2, and g4 is not saved to
        // contacts, so one row is expected.
        saveGroup("g1", "研发部", "company", "c1", true);
        saveGroup("g2", "球友", "common", "", true);
        saveGroup("g3", "市场部", "company", "c2", true);
        saveGroup("g4", "未保存", "company", "c1", false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Transmit2GroupContactActivity.class)
                .putExtra("sendAnyOne", false).putExtra("companyId", "c1");
        Activity activity = Robolectric.buildActivity(Transmit2GroupContactActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.pick_list_rv);
        // Under Robolectric a RecyclerView creates no row views until it is measured and laid out;
        // idling the main looper then runs any posted adapter work.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("研发部", ((TextView) list.getChildAt(0).findViewById(R.id.pick_item_name_tv)).getText().toString());
        // Clicking the row sets the result directly, with no further page involved.
        list.getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("g1", shadow.getResultIntent().getStringExtra("groupId"));
        assertEquals("研发部", shadow.getResultIntent().getStringExtra("groupName"));
        assertEquals("face-g1", shadow.getResultIntent().getStringExtra("groupHeadrUrl"));
    }
}
