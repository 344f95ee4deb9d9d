package com.aldemex.weexframe.business;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.business.user.login.IMLoginHelper;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.model.GroupMemberProfileInfo;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.main.AppStart;
import com.aldemex.weexframe.util.tencent.TencentImHelper;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.constants.SPConstants;
import com.bellelia.utils.SPManager;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact and message screens' host in tests: the backend stand-in on a free port (api.server), the local
 * database, and a logged-in seeded user.
 */
public class ContactMessageHost extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    public BackendServer backend;

    @Override
    protected void before() throws Throwable {
        folder.create();
        backend = BackendServer.start(0, folder.getRoot());
        System.setProperty("api.server", backend.url());
        SPManager.getInstance().init(RuntimeEnvironment.getApplication());
        DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
        login("u_a", "1001");
    }

    @Override
    protected void after() {
        backend.stop();
        System.clearProperty("api.server");
        folder.delete();
    }

    /** Logs the app in as a seeded user (token "token-" + identityId). */
    public void login(String identityId, String userId) {
        SPManager.getInstance().putString(SPConstants.KEY_ACCESS_TOKEN, "token-" + identityId);
        SPManager.getInstance().putString(SPConstants.KEY_IM_IDENTITY_ID, identityId);
        SPManager.getInstance().putString(SPConstants.KEY_USER_ID, userId);
    }

    /** A call to the backend from another seeded user's own device (token "token-" + identityId): its answer. */
    public JSONObject post(String identityId, String path, String body) throws Exception {
        return AppStart.post(path, JSON.parseObject(body), "token-" + identityId);
    }

    /** Starts the app's IM as it does (init, auto-login of the saved user) and waits for the login. */
    public void imLogin() throws InterruptedException {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        TencentImHelper.getInstance().imInit(RuntimeEnvironment.getApplication());
        IMLoginHelper.autoLogin(RuntimeEnvironment.getApplication());
        waitFor(IMLoginHelper::isUserLoginSuccess);
    }

    /** Stores the seeded company group on the device, as the logged-in user "1001" keeps it. */
    public void storeCompanyGroup(String... members) {
        GroupProfileInfo group = new GroupProfileInfo();
        group.setGroupId("g_company");
        group.setLoginUUid("1001");
        group.setName("研发部");
        group.setGroupType("company");
        group.setApplyJoinOption("FreeAccess");
        group.setOwnerAccount("u_a");
        GroupUtil.insertOrUpdateGroupProfileInfo(group);
        for (String account : members) {
            GroupMemberProfileInfo member = new GroupMemberProfileInfo();
            member.setGroupOnlyId("g_company" + account + "1001");
            member.setGroupId("g_company");
            member.setUuid("1001");
            member.setMemberAccount(account);
            member.setAliasName(account.equals("u_b") ? "李四" : account);
            GroupUtil.insertOrUpdateGroupMemberProfileInfo(member);
        }
    }

    /** Lets the screen draw and FastClickUtil pass (whatever an earlier test clicked last), then taps. */
    public static void tap(View view) throws ReflectiveOperationException {
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Lays the list out tall enough for every row (the IM stand-in may hold other tests' conversations). */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }

    /** Runs the main looper until the condition holds (answers from the backend arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
