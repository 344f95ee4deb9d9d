/*
 * Checks how the equipment detail screen renders a locally saved equipment row, and that an
 * unknown ID produces a toast and an empty view. open is shared with EquCheckInActivityTest: it
 * starts a plain host activity, calls InspectDetailActivity.show from it, and opens the started
 * screen through HkTestBase.next. The detail screen therefore receives the intent its real entry
 * point builds. equipment builds rows that all share one factory date.
 */
package com.dornemex.re.housekeeper.improve.epu_inspect.view.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.lib.view.tablayout.SlidingTabLayout;
import com.dornemex.re.housekeeper.HkTestBase;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.db.InspectEquipmentDao;
import com.dornemex.re.housekeeper.model.InspectEquipmentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InspectDetailActivityTest extends HkTestBase {

    static InspectDetailActivity open(HkTestBase test, String equID) {
        // A null intent is enough, since the host only serves as the context that starts the
        // detail screen.
        AppCompatActivity list = test.open(AppCompatActivity.class, null);
        InspectDetailActivity.show(list, equID);
        return test.next(list, InspectDetailActivity.class);
    }

    static InspectEquipmentEntity equipment(String id, String name, String level, String address) {
        InspectEquipmentEntity entity = new InspectEquipmentEntity();
        // Install date and vendor are left unset, which the first test relies on to find those
        // rows hidden.
        entity.equID = id;
        entity.equName = name;
        entity.level = level;
        entity.installAddress = address;
        entity.factoryTime = "2018-01-01";
        return entity;
    }

    private static String text(InspectDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSavedEquipmentWithBadgeAndThreeRecordTabs() {
        signIn();
        // E009 has level "spare" and an empty address, so the second screen shows both the badge
        // and the location row hidden.
        new InspectEquipmentDao().save(Arrays.asList(equipment("E001", "1号电梯", "important", "1号楼大堂"),
                equipment("E009", "备用水箱", "spare", "")));
        InspectDetailActivity detail = open(this, "E001");
        assertEquals("1号电梯", detail.getTitle().toString());
        assertEquals("设备名称:1号电梯", text(detail, R.id.tv_device_name));
        // Level "important" yields a visible badge with its label.
        assertEquals("重要设备", text(detail, R.id.tv_device_level));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_device_level).getVisibility());
        assertEquals("安装位置:1号楼大堂", text(detail, R.id.tv_device_location));
        assertEquals("出厂日期:2018-01-01", text(detail, R.id.tv_produce_date));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_install_date).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_vendor).getVisibility());
        SlidingTabLayout tabs = detail.findViewById(R.id.tabLayout);
        // Three record tabs exist, and the third title is read at index 2.
        assertEquals(3, tabs.getTabCount());
        assertEquals("巡查", tabs.getTitleView(2).getText().toString());
        // The records load over the network, so the test waits until the expected record text is
        // shown.
        waitFor(() -> shows(detail.getWindow().getDecorView(), "运行正常"));

        InspectDetailActivity other = open(this, "E009");
        assertEquals(View.GONE, other.findViewById(R.id.tv_device_level).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.tv_device_location).getVisibility());
    }

    @Test
    public void unknownEquipmentShowsEmptyView() {
        signIn();
        // NOPE is never saved, so the local lookup fails.
        InspectDetailActivity detail = open(this, "NOPE");
        assertEquals("查询设备信息失败,请重新下载设备数据!", ShadowToast.getTextOfLatestToast());
        View root = detail.getWindow().getDecorView();
        assertTrue(shows(root, "暂无数据"));
        // The check-in text must not be shown, because the normal content gives way to the empty
        // view.
        assertFalse(shows(root, "巡查签到"));
    }
}
