/*
 * Checks the amount and count rules of the red-packet pages as the user types into their
 * EditTexts. The single-chat page caps one packet's amount and trims extra digits. The group page
 * switches between a total amount and a per-packet amount, and limits the count. The send button's
 * click listener shows whether sending is allowed.
 */
package com.aldemex.weexframe.business.message.view.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldemex.weexframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SendRedPacketActivityTest {

    /**
     * Builds the expected send-button label from the same format resource the page uses.
     */
    private static String money(String amount) {
        return RuntimeEnvironment.getApplication().getString(R.string.red_packet_money_format, amount);
    }

    @Test
    public void singleChatCapsOnePacketAndTrimsTheAmount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketForC2CActivity.class);
        intent.putExtra("sessionId", "u_b");
        SendRedPacketForC2CActivity activity = Robolectric.buildActivity(SendRedPacketForC2CActivity.class, intent).setup().get();
        EditText amount = activity.findViewById(R.id.je_et);
        TextView send = activity.findViewById(R.id.play_tv);

        amount.setText("250");
        // 250 is over the single-packet cap, so the page shows the max toast. The send button
        // loses its listener.
        assertEquals(activity.getString(R.string.str_single_red_packet_max), ShadowToast.getTextOfLatestToast());
        assertFalse(send.hasOnClickListeners());

        amount.setText("");
        amount.setText("12.345");
        // Input is cut at two decimals without rounding: 12.345 becomes 12.34 rather than 12.35.
        assertEquals("12.34", amount.getText().toString());
        // A valid amount goes into the button label and brings back the click listener.
        assertEquals(money("12.34"), send.getText().toString());
        assertTrue(send.hasOnClickListeners());
    }

    @Test
    public void singleChatKeepsTheDecimalsOfALongAmount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketForC2CActivity.class);
        intent.putExtra("sessionId", "u_b");
        ActivityController<SendRedPacketForC2CActivity> controller = Robolectric.buildActivity(SendRedPacketForC2CActivity.class, intent).setup();
        EditText amount = controller.get().findViewById(R.id.je_et);

        amount.setText("1234567.891");
        // The decimals survive on a long value while the integer part is cut: 1234567.891 becomes
        // 123456.89, which drops one integer digit and the third decimal.
        assertEquals("123456.89", amount.getText().toString());
        // Tearing the controller down ends the activity started by this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void groupLuckTotalOrNormalEachAndAtMostHundredPackets() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketForGroupActivity.class);
        intent.putExtra("sessionId", "g_company");
        // memberNum passes the group size to the page.
        intent.putExtra("memberNum", 12);
        SendRedPacketForGroupActivity activity = Robolectric.buildActivity(SendRedPacketForGroupActivity.class, intent).setup().get();
        EditText amount = activity.findViewById(R.id.je_et);
        EditText count = activity.findViewById(R.id.packet_num_et);
        TextView send = activity.findViewById(R.id.play_tv);

        amount.setText("25");
        count.setText("10");
        // In the default mode 25 is the total, shown with two decimals as 25.00.
        assertEquals(money("25.00"), send.getText().toString());
        assertTrue(send.hasOnClickListeners());

        activity.findViewById(R.id.normal_rb).performClick();
        // Switching to normal turns the field into a per-packet amount, so 25 over 10 packets
        // becomes 2.50. The label still totals 25.00.
        assertEquals("2.50", amount.getText().toString());
        assertEquals(money("25.00"), send.getText().toString());
        assertTrue(send.hasOnClickListeners());

        // 发送不做任何事(没有支付)：页面留着
        ShadowToast.reset();
        send.performClick();
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        count.setText("101");
        // 101 is over the 100-packet cap, so the page shows the count toast and disables send.
        assertEquals(activity.getString(R.string.str_max_num_of_single_red_packets), ShadowToast.getTextOfLatestToast());
        assertFalse(send.hasOnClickListeners());
    }
}
