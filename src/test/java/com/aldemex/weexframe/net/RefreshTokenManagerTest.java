/*
 * Logs in through AppStart.post against the backend of the ContactMessageHost rule and stores the
 * returned token pair with UserHelper. It then has the backend's Core api expire user u_a's token.
 * A company-info call made through LoginHelper must still deliver the backend's current company
 * and leave a different access token stored. A second round also makes the backend refuse the
 * refresh, and the test then waits for an open activity to finish, expects LoginActivity to be
 * started next, and expects the callback never to run.
 */
package com.aldemex.weexframe.net;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.user.login.LoginHelper;
import com.aldemex.weexframe.login.LoginActivity;
import com.aldemex.weexframe.main.AppStart;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.net.HttpManager;
import com.bellelia.user.UserHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import backend.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A request answered "401" (token expired) is resent after a refresh; a refused refresh ends the session. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTokenManagerTest {
    /**
     * Supplies host.backend, whose Core api lets the test expire tokens and refuse refreshes; its
     * static waitFor polls for asynchronous answers.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    @After
    public void removeInterceptor() {
        // Runs after the test whatever its outcome, so HttpManager's class-level interceptor is
        // null again for later tests in the same JVM.
        HttpManager.setInterceptor(null);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestResentARefusedRefreshOpensLogin() throws Exception {
        // Gives the YCBaseApplication code a context before ApplicationHelper initializes with the
        // same application.
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        new ApplicationHelper().initRunInThreeThreadHigh(RuntimeEnvironment.getApplication());
        JSONObject body = new JSONObject();
        body.put("account", "13800000001");
        body.put("password", "123456");
        // Reads data.accessToken from the login answer; fastjson returns null for a missing key,
        // so an answer without that path fails here with a NullPointerException.
        JSONObject token = AppStart.post("/userservice/userCenter/login", body).getJSONObject("data").getJSONObject("accessToken");
        // Expiry is forced on the backend below instead of through the 7200 lifetime stored here.
        UserHelper.saveToken(token.getString("access_token"), "bearer", token.getString("refresh_token"), 7200);
        Core core = host.backend.api(Core.class);
        // From here the backend treats u_a's current access token as expired, so the next
        // authorized request is answered 401.
        core.expireToken("u_a");

        // An AtomicReference lets the test's polling loop see a value set by a callback that may
        // run on another thread.
        AtomicReference<String> company = new AtomicReference<>();
        LoginHelper.userCompanyInfo((companyId, companyName) -> company.set(companyId));
        // Polls until the callback has delivered a company id; a null id keeps the loop waiting.
        ContactMessageHost.waitFor(() -> company.get() != null);
        // The value is compared with the backend's own record, so it has to come from an answer
        // given after the refresh.
        assertEquals(core.currentCompany("u_a"), company.get());
        // A changed stored token shows that the refresh ran and that its new token was saved.
        assertNotEquals(token.getString("access_token"), UserHelper.getToken());

        // An open activity is needed so that ending the session has a page to finish; waitFor
        // below watches it.
        Activity open = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Drops the start requests recorded so far, so the next started intent read below comes
        // from the refused refresh.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With the token expired and the refresh refused, the client cannot obtain a new token and
        // has to end the session.
        core.expireToken("u_a");
        core.refuseRefresh("u_a");
        AtomicReference<String> refused = new AtomicReference<>();
        LoginHelper.userCompanyInfo((companyId, companyName) -> refused.set(companyId));
        // Waits on the page finishing rather than on the callback, which must never run in this
        // round.
        ContactMessageHost.waitFor(open::isFinishing);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A refused refresh gives the caller no company, so the callback must not have run.
        assertNull(refused.get());
    }
}
