/*
 * Robolectric check that each third-party login button on the login dialog calls its own listener
 * method and then closes the dialog. A fresh dialog is built for each button id, because the click
 * closes the dialog it belongs to. The shared list records the callbacks in click order.
 */
package com.dornemex.re.housekeeper.improve.login.view;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.dornemex.re.housekeeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginDialogTest {

    @Test
    public void choicesReachTheListenerAndClose() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        // The order of the ids fixes the order expected at the end: wechat first, then qq.
        for (int id : new int[]{R.id.tv_login_wechat, R.id.tv_login_qq}) {
            ThirdLoginDialog dialog = new ThirdLoginDialog(host);
            dialog.setOnLoginItemSelectedListener(new ThirdLoginDialog.OnLoginItemSelectedListener() {
                @Override
                public void onWeChatLogin() {
                    chosen.add("wechat");
                }

                @Override
                public void onQQLogin() {
                    chosen.add("qq");
                }
            });
            dialog.show();
            // Idling the main looper lets show() finish its layout, so findViewById can reach the
            // buttons.
            shadowOf(Looper.getMainLooper()).idle();
            dialog.findViewById(id).performClick();
            // A second idle runs whatever the click queued on the main thread before isShowing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("wechat", "qq"), chosen);
    }
}
