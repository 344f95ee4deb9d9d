/*
 * Checks where the splash screen sends the user when it is started with host data. While signed
 * out it finishes and the login screen comes next. After signIn, the same launch leads to the home
 * screen titled 今日任务. The helpers open, next and signIn are inherited from HkTestBase.
 */
package com.dornemex.re.housekeeper.improve.main.view.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dornemex.re.housekeeper.HkTestBase;
import com.dornemex.re.housekeeper.improve.login.view.LoginActivity;
import com.dornemex.re.housekeeper.improve.offline_task.view.activity.ScanGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends HkTestBase {

    /** The intent ServiceAppUtil.openNativeSdk builds for the housekeeper widget. */
    private static Intent fromHost() {
        // All of these keys travel together as one JSON string in the "ycdata" extra, not as
        // separate intent extras.
        JSONObject data = new JSONObject();
        data.put("access_token", "host-token");
        data.put("openid", "open-1");
        data.put("parkId", "park-1");
        data.put("endpoint", "https://api.portal.example/");
        data.put("package_env", "prod");
        data.put("type", "guanjia");
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("ycdata", data.toString());
    }

    @Test
    public void opensLoginThenHomeOnceLoggedIn() {
        SplashActivity splash = open(SplashActivity.class, fromHost());
        // The splash screen finishes at once and hands off to the screen that next() expects.
        assertTrue(splash.isFinishing());
        next(splash, LoginActivity.class);

        signIn();
        // A second splash is opened because the first one has already finished; after signIn, the
        // same host intent now reaches the home screen.
        splash = open(SplashActivity.class, fromHost());
        ScanGroupActivity home = next(splash, ScanGroupActivity.class);
        assertEquals("今日任务", home.getTitle().toString());
    }
}
