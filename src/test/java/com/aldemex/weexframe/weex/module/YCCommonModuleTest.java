package com.aldemex.weexframe.weex.module;

import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;

import com.aldemex.weexframe.JsReply;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.user.UserHelper;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The core's wxYCCommon module, called by its registered name as a Weex page does. */
@RunWith(RobolectricTestRunner.class)
public class YCCommonModuleTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    private final List<YCEvent> events = new ArrayList<>();
    private AppCompatActivity activity;
    private WXModule module;

    @Subscribe
    public void onEvent(YCEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        new ApplicationHelper().initRunInMainThread(RuntimeEnvironment.getApplication());
        host.login("u_a", "1001");
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        module = WXModuleInvoker.createModule("wxYCCommon", new WXSDKInstance(activity));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void accountCallsSaveTheUserCompanyAndParkAndLogoutDropsCookies() {
        events.clear();
        WXModuleInvoker.invoke(module, "updateUserInfo", "[\"{\\\"userName\\\":\\\"李四\\\"}\"]");
        assertEquals("李四", UserHelper.getUserName(activity));
        assertEquals(YCEvent.ACTION_CHANGE_USER_INFO, events.get(0).actionType);

        WXModuleInvoker.invoke(module, "changeCompany", "[\"{\\\"companyId\\\":\\\"c9\\\",\\\"companyName\\\":\\\"园区公司\\\"}\"]");
        assertEquals("c9", UserHelper.getCompanyId());
        assertEquals("园区公司", UserHelper.getCompanyName());

        WXModuleInvoker.invoke(module, "selectedCompany", "[\"{\\\"companyId\\\":\\\"c9\\\",\\\"companyName\\\":\\\"园区公司\\\"}\"]");
        YCEvent selected = events.get(events.size() - 1);
        assertEquals(YCEvent.ACTION_WX_SELECTED_COMPANY, selected.actionType);
        assertEquals("c9", selected.getExtra().get("companyId"));
        assertEquals("园区公司", selected.getExtra().get("companyName"));

        WXModuleInvoker.invoke(module, "saveSelectPark", "[\"{\\\"id\\\":\\\"p1\\\",\\\"cnName\\\":\\\"科技园\\\"}\"]");
        assertEquals("科技园", ParkHelper.getSelectPark("1001").getCnName());

        CookieManager.getInstance().setCookie("http://127.0.0.1/", "sid=1");
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "logout", "[]", reply);
        assertEquals(1, reply.values.size());
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
    }
}
