/*
 * Exercises the wxYCCommon Weex module's login, logout and token refresh against the backend
 * provided by the ContactMessageHost rule. The first test seeds company group rows and logs in as
 * user 1001. A login as user 1002 must then remove those rows. Logout is awaited until its
 * callback fires and the IM login user is cleared, and must leave no token and start LoginActivity
 * with the task cleared. The second test logs in, refreshes the token, and expects the answer to
 * be a new token that is also the stored one.
 */
package com.aldemex.weexframe.main;

import android.content.Intent;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.login.LoginActivity;
import com.aldemex.weexframe.weex.module.YCCommonModule;
import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMManager;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** wxYCCommon's login and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    @Test
    public void anotherUsersLoginWipesTheRowsAndLogoutOpensLogin() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The module is created from its class name and called through WXModuleInvoker, so
        // arguments are JSON array strings, as the bridge delivers them.
        WXModule common = WXModuleInvoker.createModule(YCCommonModule.class.getName(), new WXSDKInstance(activity));
        // Seeds the g_company group through the rule before any login.
        host.storeCompanyGroup("u_a", "u_b");
        // With an empty string as the data, the current user is still 1001 and the seeded group is
        // kept.
        WXModuleInvoker.invoke(common, "login", "[\"\"]");
        assertEquals("1001", UserHelper.getUserId());
        assertNotNull(GroupUtil.queryGroupProfileInfo("g_company"));

        JSONObject body = new JSONObject();
        body.put("account", "13800000002");
        body.put("password", "123456");
        // Logs in as the second account through the backend. Switching to user 1002 must wipe the
        // previous user's group.
        String data = AppStart.post("/userservice/userCenter/login", body).getJSONObject("data").toJSONString();
        WXModuleInvoker.invoke(common, "login", JSON.toJSONString(new Object[]{data}));
        assertEquals("1002", UserHelper.getUserId());
        assertNull(GroupUtil.queryGroupProfileInfo("g_company"));

        AtomicBoolean answered = new AtomicBoolean();
        WXModuleInvoker.invoke(common, "logout", "[]", new JSCallback() {
            @Override
            public void invoke(Object o) {
                answered.set(true);
            }

            @Override
            public void invokeAndKeepAlive(Object o) {
            }
        });
        // The logout answer and the IM logout both arrive later. The loop idles in 100 ms steps
        // for up to 100 rounds, about ten seconds, until both have happened. The asserts that
        // follow then show which one did not.
        for (int i = 0; i < 100 && !(answered.get() && TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())); i++) {
            AppStart.idle(100);
        }
        assertTrue(answered.get());
        assertTrue(UserHelper.getToken() == null || UserHelper.getToken().isEmpty());
        String imUser = TIMManager.getInstance().getLoginUser();
        assertTrue(imUser == null || imUser.isEmpty());
        // The login screen is started from the module's activity with FLAG_ACTIVITY_CLEAR_TASK so
        // the old task is dropped.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
    /** The page's token refresh stores the new token and answers it. */
    @Test
    public void refreshTokenToTheFrontEndAnswersTheNewToken() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WXModule common = WXModuleInvoker.createModule(YCCommonModule.class.getName(), new WXSDKInstance(activity));
        JSONObject body = new JSONObject();
        body.put("account", "13800000001");
        body.put("password", "123456");
        String data = AppStart.post("/userservice/userCenter/login", body).getJSONObject("data").toJSONString();
        // Logs in first so there is a current token. That token goes back as accessToken in the
        // refresh argument.
        WXModuleInvoker.invoke(common, "login", JSON.toJSONString(new Object[]{data}));
        String old = UserHelper.getToken();
        java.util.concurrent.atomic.AtomicReference<Object> answer = new java.util.concurrent.atomic.AtomicReference<>();
        WXModuleInvoker.invoke(common, "refreshTokenToTheFrontEnd",
                JSON.toJSONString(new Object[]{"{\"accessToken\":\"" + old + "\"}"}), new JSCallback() {
                    @Override
                    public void invoke(Object o) {
                        answer.set(o);
                    }

                    @Override
                    public void invokeAndKeepAlive(Object o) {
                    }
                });
        // The answer comes through the callback later, so the test polls for it. It must equal the
        // newly stored token and differ from the old one.
        ContactMessageHost.waitFor(() -> answer.get() != null);
        assertEquals(UserHelper.getToken(), answer.get());
        assertTrue(!old.equals(answer.get()));
    }
}
