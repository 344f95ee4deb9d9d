package com.aldemex.weexframe.weex;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.router.service.auth.IAuthProvider;
import com.aldemex.router.service.weex.IWeexProvider;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.login.LoginActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.utils.SPManager;
import com.wx.aldemex.core.activity.WXPageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YCWeexJumpTest {

    /**
     * Takes the next started activity from the shadow and fails unless its component is the given
     * page; each call consumes one start, in the order the starts happened.
     */
    private static Intent next(AppCompatActivity activity, Class<?> page) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void pagesOpenWithTheGlobalParamsByJumpLoginAndRouter() {
        // what the Application does at start
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        SPManager.getInstance().init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        YCWeexJump.toWeexPage(activity, Collections.<String, Object>singletonMap("a", 1), "views/x.js");
        Intent page = next(activity, WXPageActivity.class);
        assertEquals("assets://assets/dist/views/x.js", page.getDataString());
        JSONObject params = JSONObject.parseObject(page.getStringExtra("COMMON_PARAMS_KEY"));
        assertEquals("zhyx", params.getString("env"));
        assertEquals("https://api.platform.example/", params.getString("apiHost"));
        assertEquals(1, params.getJSONObject("params").getIntValue("a"));
        LoginActivity.startLoginActivity(activity);
        Intent login = next(activity, LoginActivity.class);
        assertEquals("assets://assets/dist/views/user/login.js", login.getDataString());
        // The login page starts with exactly NEW_TASK and CLEAR_TASK, so it replaces the existing
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        // the login page listens for YCEvent 6 (hide its keyboard; Robolectric's input method is never active)
        ActivityController<LoginActivity> loginPage = Robolectric.buildActivity(LoginActivity.class, login).setup();
        // The login page registers on the default EventBus during setup; the hide-keyboard event
        // is posted while it is registered, and destroy then ends the page.
        assertTrue(EventBus.getDefault().isRegistered(loginPage.get()));
        EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_LOGIN_PAGE_HIDE_KEYBORAD));
        loginPage.destroy();

        // the app's providers, as ARouter hands them out
        ARouter.init(RuntimeEnvironment.getApplication());
        // Park id 12 is appended as the parkId query of enterpriseAuth/index.js.
        ARouter.getInstance().navigation(IAuthProvider.class).gotoUserAuth(activity, "12");
        assertEquals("assets://assets/dist/views/enterpriseAuth/index.js?parkId=12",
                next(activity, WXPageActivity.class).getDataString());
        // openWeexPage uses the same assets prefix as toWeexPage.
        ARouter.getInstance().navigation(IWeexProvider.class).openWeexPage(activity, "views/x.js");
        assertEquals("assets://assets/dist/views/x.js", next(activity, WXPageActivity.class).getDataString());
    }

    @Test
    public void userAuthForResultStartsThePageWithItsRequestCode() {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> from = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The provider is built directly here, without going through ARouter.
        IAuthProvider auth = new com.aldemex.weexframe.impl.AuthProvider();
        auth.gotoUserAuthForResult(from.get(), "12", 7);
        // The for-result call starts the page with the caller's request code, 7.
        assertEquals(7, shadowOf(from.get()).getNextStartedActivityForResult().requestCode);
        auth.gotoUserAuth(from.get(), "12");
        // The plain call is recorded with request code -1, so it asks for no result.
        assertEquals(-1, shadowOf(from.get()).getNextStartedActivityForResult().requestCode);
        // Walks the activity through pause, stop and destroy to end its lifecycle.
        from.pause().stop().destroy();
    }
}
