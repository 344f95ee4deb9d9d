/*
 * Builds a ServerHuiyuInfo, wraps it in HuiYuPayInfo and passes it to a HuiyuServiceChargeDialog
 * under the HUIYU_PAY_INFO argument. The dialog is shown on a bare activity. The test checks that
 * four text views show the original amount, rate, charge and total, then taps the confirm button
 * and checks that the fragment is gone.
 */
package com.aldemex.weexframe.pay.cash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pay.module.HuiYuPayInfo;
import com.aldemex.weexframe.pay.module.ServerHuiyuInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HuiyuServiceChargeDialogTest {

    @Test
    public void theDialogShowsTheChargeAndItsButtonClosesIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // TestPayActivity's sample
        ServerHuiyuInfo serverHuiyuInfo = new ServerHuiyuInfo();
        serverHuiyuInfo.setAblePay(true);
        serverHuiyuInfo.setDisplayServiceCharge(true);
        serverHuiyuInfo.setHuiyuBalance("200.00");
        // The values agree: 100 at a rate of 2.5 gives a charge of 2.5 and a total of 100 + 2.5 =
        // 102.5, within the balance of 200.00.
        serverHuiyuInfo.setHuiyuPayAmount("102.5");
        serverHuiyuInfo.setHuiyuPayServiceCharge("2.5");
        serverHuiyuInfo.setHuiyuRate("2.5");
        serverHuiyuInfo.setOriginalPayAmount("100");
        Bundle bundle = new Bundle();
        bundle.putParcelable("HUIYU_PAY_INFO", new HuiYuPayInfo(serverHuiyuInfo));
        HuiyuServiceChargeDialog dialog = new HuiyuServiceChargeDialog();
        dialog.setArguments(bundle);
        // Shown with a tag so the test can look the fragment up after it closes.
        dialog.show(activity.getSupportFragmentManager(), "ServiceChargeDialog");
        // DialogFragment.show commits a fragment transaction asynchronously; idling the main
        // looper runs it and creates the dialog.
        ShadowLooper.idleMainLooper();

        // The views are searched in the dialog window's decor view, not in the activity.
        View view = dialog.getDialog().getWindow().getDecorView();
        // The texts are the server strings unchanged plus a suffix, 元 after amounts and % after
        // the rate; 100 and 102.5 show that no reformatting to two decimals happens.
        assertEquals("100元", ((TextView) view.findViewById(R.id.huiyu_original_amount_tv)).getText().toString());
        assertEquals("2.5%", ((TextView) view.findViewById(R.id.huiyu_rate_tv)).getText().toString());
        assertEquals("2.5元", ((TextView) view.findViewById(R.id.huiyu_service_charge_tv)).getText().toString());
        assertEquals("102.5元", ((TextView) view.findViewById(R.id.huiyu_pay_amount_tv)).getText().toString());

        view.findViewById(R.id.huiyu_confirm_btn).performClick();
        // Dismissal is also a fragment transaction, so the looper runs again before the check.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ServiceChargeDialog"));
    }
}
