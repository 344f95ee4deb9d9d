/*
 * Binds three PayChannels to PayAdapter inside a RecyclerView: a Huiyu row with pay type 6, a
 * WeChat row with a remark, and Alipay. After each change the main looper is idled and the list
 * laid out by hand so the rows are bound. The test checks the bound name, icon resource and
 * remark, then feeds a HuiYuPayInfo that cannot pay. The selection must move to the next row while
 * the Huiyu row is disabled, dimmed and shows its balance, and setSelectPosition then moves the
 * selected marker.
 */
package com.aldemex.weexframe.pay.cash.wx;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pay.PayChannel;
import com.aldemex.weexframe.pay.module.HuiYuPayInfo;
import com.aldemex.weexframe.pay.module.ServerHuiyuInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayAdapterTest {

    /**
     * Runs pending updates first, then measures and lays out, so the children reflect the
     * adapter's current state.
     */
    private static void relayout(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void rowsShowTheChannelsAndTheSelectionLeavesAHuiyuRowThatCannotPay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Positions 0, 1 and 2 are Huiyu, WeChat and Alipay for the whole test.
        List<PayChannel> channels = new ArrayList<>(Arrays.asList(
                new PayChannel("P1", "M1", "惠余支付", R.drawable.icon_huiyu_pay, 6, ""),
                new PayChannel("P1", "M1", "微信", R.drawable.icon_wechat_pay, 1, "推荐使用"),
                new PayChannel("P1", "M1", "支付宝", R.drawable.icon_ali_pay, 3, "")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        PayAdapter adapter = new PayAdapter(activity, R.layout.pay_mode_item, channels);
        list.setAdapter(adapter);
        activity.setContentView(list);
        relayout(list);

        View wechat = list.getChildAt(1);
        assertEquals("微信", ((TextView) wechat.findViewById(R.id.pay_mode_name)).getText().toString());
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.icon_wechat_pay, shadowOf(((ImageView) wechat.findViewById(R.id.pay_mode_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("推荐使用", ((TextView) wechat.findViewById(R.id.pay_channel_remark)).getText().toString());
        // An empty remark hides the remark view.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pay_channel_remark).getVisibility());
        // Before any Huiyu info arrives, the first row is the selected one.
        assertTrue(list.getChildAt(0).findViewById(R.id.pay_mode_switch_view).isSelected());

        ServerHuiyuInfo server = new ServerHuiyuInfo();
        // ablePay false is the case under test; the other values only fill the row.
        server.setAblePay(false);
        server.setHuiyuPayAmount("102.50");
        server.setHuiyuRate("2.5");
        server.setHuiyuBalance("200.00");
        adapter.updateHuiyuPayInfo(new HuiYuPayInfo(server));
        // refreshList follows the update, and the checks below reflect both.
        adapter.refreshList();
        relayout(list);
        // The selection moves off the Huiyu row that cannot pay to the next row, index 1.
        assertEquals(1, adapter.getSelectPosition());
        View huiyu = list.getChildAt(0);
        // The balance string is wrapped in the row's label and followed by 元.
        assertEquals("（余额 200.00元)", ((TextView) huiyu.findViewById(R.id.pay_park_card_balance)).getText().toString());
        assertFalse(huiyu.isEnabled());
        // 66 out of 255 is the image alpha the test expects for the dimmed icon of the disabled
        // row.
        assertEquals(66, ((ImageView) huiyu.findViewById(R.id.pay_mode_icon)).getImageAlpha());
        assertTrue(list.getChildAt(1).findViewById(R.id.pay_mode_switch_view).isSelected());

        // Changes only the selection; relayout rebinds the rows so the marker moves from row 1 to
        // row 2.
        adapter.setSelectPosition(2);
        relayout(list);
        assertFalse(list.getChildAt(1).findViewById(R.id.pay_mode_switch_view).isSelected());
        assertTrue(list.getChildAt(2).findViewById(R.id.pay_mode_switch_view).isSelected());
    }
}
