/*
 * Runs the app start from SplashActivity against a fresh backend in each test, answering the
 * splash's dialog with agree or cancel. Agreeing leads to LoginActivity, where wxYCCommon's login
 * and openNativePage are invoked as the login page would. That in turn leads to MainActivity,
 * where four tabs, the stored DNS_TRANSFORM preference, the user's friends and the company name
 * are awaited. Refusing must start nothing, finish the splash and store no privacy consent.
 * AppStart's helpers do the opening, waiting and posting.
 */
package com.aldemex.weexframe.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.login.LoginActivity;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.SPManager;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start, from the launcher on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0, folder.getRoot());
        // The app and AppStart.post read the backend's URL from this property, and tearDown clears
        // it.
        System.setProperty("api.server", backend.url());
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("api.server");
    }

    private Activity splash(boolean agree) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Takes the privacy dialog as the latest dialog right after setup. tv_send agrees and
        // tv_cancel refuses.
        ShadowDialog.getLatestDialog().findViewById(agree ? R.id.tv_send : R.id.tv_cancel).performClick();
        return splash;
    }

    /** Dialog → agree → LoginActivity → login → MainActivity with its tabs, the domain table, friends, company. */
    @Test
    public void firstStartAgreesLogsInAndReachesTheTabs() throws Exception {
        Activity splash = splash(true);
        // The login screen may be started from the application or from the splash, and waitForNext
        // checks both.
        Intent next = AppStart.waitForNext(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppStart.open(next);
        JSONObject body = new JSONObject();
        body.put("account", "13800000001");
        body.put("password", "123456");
        WXModule common = WXModuleInvoker.createModule("wxYCCommon", new WXSDKInstance(login));
        WXModuleInvoker.invoke(common, "login", JSON.toJSONString(new Object[]{
                AppStart.post("/userservice/userCenter/login", body).getJSONObject("data").toJSONString()}));
        // openNativePage with MAIN_PAGE is what starts MainActivity after login.
        WXModuleInvoker.invoke(common, "openNativePage", JSON.toJSONString(new Object[]{"{\"pageName\":\"MAIN_PAGE\"}"}));
        next = AppStart.waitForNext(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = AppStart.open(next);
        android.view.ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        assertEquals(4, tabs.getChildCount());
        // These values arrive through asynchronous requests after the home page opens, so the test
        // polls until the preference, the current user's friend list and the company name are all
        // non-empty.
        ContactMessageHost.waitFor(() -> !SPManager.getInstance().getString("DNS_TRANSFORM", "").isEmpty()
                && !FriendInfoNetUtil.loadAll(UserHelper.getUserId()).isEmpty() && UserHelper.getCompanyName() != null && !UserHelper.getCompanyName().isEmpty());
        assertEquals("1001", UserHelper.getUserId());
        // The first back press only shows the 再按一次退出 ("press again to exit") toast and keeps the
        // activity open.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** Refusing finishes the start and stores no consent. */
    @Test
    public void refusingFinishesWithNothingInitialised() throws Exception {
        Activity splash = splash(false);
        // A null result means nothing was started before the splash finished and waitForNext gave
        // up.
        assertNull(AppStart.waitForNext(splash));
        assertTrue(splash.isFinishing());
        assertTrue(UserHelper.getPrivacyPolicy() == null || UserHelper.getPrivacyPolicy().isEmpty());
    }
}
