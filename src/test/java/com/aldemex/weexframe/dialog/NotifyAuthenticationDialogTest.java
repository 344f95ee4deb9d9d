/*
 * Checks both buttons of NotifyAuthenticationDialog under Robolectric. It first sets up the
 * application singletons, a logged-in user and that user's selected park. Cancel must close the
 * dialog and start nothing. Confirm must close it and start WXPageActivity on the enterprise
 * authentication bundle, with the selected park's id appended as the parkId query parameter.
 */
package com.aldemex.weexframe.dialog;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.db.DaoManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.user.UserHelper;
import com.bellelia.user.login.LoginModel;
import com.bellelia.utils.SPManager;
import com.wx.aldemex.core.activity.WXPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * After registering, the main page's dialog sends the user to the enterprise authentication page of
 * the selected park (through ARouter's IAuthProvider), or just closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyAuthenticationDialogTest {

    @Test
    public void authenticateOpensTheSelectedParksAuthPageAndLaterOnlyCloses() {
        // Sets up the application-wide context, database, preferences and router before any user
        // or park is saved. ARouter must be initialised for the confirm path to look up its
        // provider.
        Application app = RuntimeEnvironment.getApplication();
        YCBaseApplication.setContext(app);
        DaoManager.getInstance().init(app);
        SPManager.getInstance().init(app);
        ARouter.init(app);
        // Only the access token's uuid is filled in. That uuid, u1, is the same key the selected
        // park is saved under on the next line.
        UserHelper.saveUserLoginInfo(JSON.parseObject("{\"accessToken\":{\"uuid\":\"u1\"}}", LoginModel.class));
        // P7 is the value that must reappear as parkId in the started page's URL. The other fields
        // are not checked here.
        ParkHelper.saveSelectParkWeex("u1", new ParkModule("P7", "C07", "东园", null, null, null, null));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        NotifyAuthenticationDialog later = new NotifyAuthenticationDialog(activity, R.style.DialogTheme);
        later.show();
        // Cancel path: the dialog closes and no activity is started, so the started-intent queue
        // is still empty before the confirm path runs.
        later.findViewById(R.id.notify_auth_cancel_btn).performClick();
        assertFalse(later.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        NotifyAuthenticationDialog dialog = new NotifyAuthenticationDialog(activity, R.style.DialogTheme);
        dialog.show();
        // Confirm path: the started intent is read from the activity's shadow. Its component must
        // be the Weex page host, and its data must be the asset bundle URL with ?parkId=P7.
        dialog.findViewById(R.id.notify_auth_confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("assets://assets/dist/views/enterpriseAuth/index.js?parkId=P7", page.getDataString());
    }
}
