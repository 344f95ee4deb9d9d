/*
 * Exercises the "wxYCCommon" module as a logged-in user: user 1001 with identity u_a. A
 * ContactMessageHost rule supplies the login, a backend server and waitFor, and YCEvents posted on
 * EventBus are collected by this test's subscriber. The tests cover the account calls, an OAuth
 * chain against the backend, openNativePage routing, page launches, share targets, privacy
 * agreement storage, the screenshot ban, the guide page and the channel editor. Methods that
 * answer asynchronously go through call, which waits for the first reply.
 */
package com.aldemex.weexframe.weex.module;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.aldemex.weexframe.JsReply;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.discover.activity.LabelActivity;
import com.aldemex.weexframe.business.serviceapp.LoadingServiceActivity;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.business.shop.ShopActivity;
import com.aldemex.weexframe.business.contact.view.activity.AddFriendActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.db.util.FriendInfoNetUtil;
import com.aldemex.weexframe.guide.GuideActivity;
import com.aldemex.weexframe.main.MainActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.permission.PermissionManager;
import com.tencent.imsdk.TIMConversationType;
import com.wx.aldemex.core.activity.WXPageActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core's wxYCCommon module, called by its registered name as a Weex page does. */
@RunWith(RobolectricTestRunner.class)
public class YCCommonModuleTest {
    /**
     * The rule provides login, the backend used by the OAuth calls and the waitFor polling helper.
     */
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * With the default EventBus thread mode, events are delivered on the posting thread, so the
     * plain list is filled by whichever thread posts.
     */
    private final List<YCEvent> events = new ArrayList<>();
    private AppCompatActivity activity;
    private WXModule module;

    @Subscribe
    public void onEvent(YCEvent event) {
        events.add(event);
    }

    /**
     * Steps run in order: context, application init, login, then EventBus registration, and only
     * then the activity and module that rely on them.
     */
    @Before
    public void setUp() {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        new ApplicationHelper().initRunInMainThread(RuntimeEnvironment.getApplication());
        host.login("u_a", "1001");
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        module = WXModuleInvoker.createModule("wxYCCommon", new WXSDKInstance(activity));
    }

    /**
     * Unregisters so that this instance stops receiving events after its test.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void accountCallsSaveTheUserCompanyAndParkAndLogoutDropsCookies() {
        events.clear();
        // The argument array holds a string that is itself JSON, which is why the quotes are
        // escaped twice.
        WXModuleInvoker.invoke(module, "updateUserInfo", "[\"{\\\"userName\\\":\\\"李四\\\"}\"]");
        assertEquals("李四", UserHelper.getUserName(activity));
        // After clearing, events.get(0) is the first event that updateUserInfo posted.
        assertEquals(YCEvent.ACTION_CHANGE_USER_INFO, events.get(0).actionType);

        WXModuleInvoker.invoke(module, "changeCompany", "[\"{\\\"companyId\\\":\\\"c9\\\",\\\"companyName\\\":\\\"园区公司\\\"}\"]");
        assertEquals("c9", UserHelper.getCompanyId());
        assertEquals("园区公司", UserHelper.getCompanyName());

        WXModuleInvoker.invoke(module, "selectedCompany", "[\"{\\\"companyId\\\":\\\"c9\\\",\\\"companyName\\\":\\\"园区公司\\\"}\"]");
        // The last event is taken, because the earlier calls may also have posted.
        YCEvent selected = events.get(events.size() - 1);
        assertEquals(YCEvent.ACTION_WX_SELECTED_COMPANY, selected.actionType);
        assertEquals("c9", selected.getExtra().get("companyId"));
        assertEquals("园区公司", selected.getExtra().get("companyName"));

        WXModuleInvoker.invoke(module, "saveSelectPark", "[\"{\\\"id\\\":\\\"p1\\\",\\\"cnName\\\":\\\"科技园\\\"}\"]");
        // The selected park is stored and read under the logged-in user id 1001.
        assertEquals("科技园", ParkHelper.getSelectPark("1001").getCnName());

        CookieManager.getInstance().setCookie("http://127.0.0.1/", "sid=1");
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "logout", "[]", reply);
        // logout answers exactly once and removes the cookie set just before it.
        assertEquals(1, reply.values.size());
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
    }

    /**
     * Waits through the rule's waitFor because these methods answer after a network round trip.
     */
    private Object call(String method, String json) throws InterruptedException {
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, method, "[" + JSON.toJSONString(json) + "]", reply);
        ContactMessageHost.waitFor(() -> !reply.values.isEmpty());
        return reply.last();
    }

    @Test
    public void oauthCallsAnswerWithTheServersJsonOrRequestError() throws Exception {
        JSONObject sso = (JSONObject) call("getSSOToken", "{}");
        assertEquals(1, sso.getIntValue("res"));
        assertTrue(sso.getString("ssoToken").startsWith("sso-"));

        // Each OAuth step feeds the next: code, then access and refresh tokens with openid, then
        // user info, then a refresh that must return the same openid.
        String code = ((JSONObject) call("getAuthCode", "{\"appid\":\"visitor\"}")).getJSONObject("data").getString("code");
        JSONObject tokens = ((JSONObject) call("getAccessToken",
                "{\"appid\":\"visitor\",\"code\":\"" + code + "\"}")).getJSONObject("data");
        JSONObject user = (JSONObject) call("getUserInfo", "{\"access_token\":\"" + tokens.getString("access_token")
                + "\",\"openid\":\"" + tokens.getString("openid") + "\"}");
        assertEquals("0", user.getString("ret"));
        JSONObject refreshed = (JSONObject) call("refreshToken", "{\"refresh_token\":\"" + tokens.getString("refresh_token") + "\"}");
        assertEquals(tokens.getString("openid"), refreshed.getJSONObject("data").getString("openid"));

        // With the backend stopped, the request fails and the module answers ret "-1" with the
        // request-error message.
        host.backend.stop();
        JSONObject failed = (JSONObject) call("getAuthCode", "{\"appid\":\"visitor\"}");
        assertEquals("-1", failed.getString("ret"));
        assertEquals("请求错误", failed.getString("msg"));
    }

    /**
     * Invokes without a callback and returns the next started intent, or null if none was started.
     */
    private Intent opened(String params) {
        WXModuleInvoker.invoke(module, "openNativePage", "[" + JSON.toJSONString(params) + "]");
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openNativePageRoutesChatsServiceAccountsFriendsAndTheMainPage() throws Exception {
        // conversionType "group" becomes TIMConversationType.Group in the chatType extra.
        Intent chat = opened("{\"pageName\":\"GO_TO_CHAT\",\"sessionId\":\"g_company\",\"sessionName\":\"研发部\",\"conversionType\":\"group\"}");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("chatType"));

        // This session id starts nothing at once; a WXPageActivity for paymentInform.js starts
        // later, so the test waits with peek, which leaves the intent to be consumed on the next
        // line.
        assertNull(opened("{\"pageName\":\"GO_TO_CHAT\",\"sessionId\":\"CLOUDCITY_PAYMENT_INFORM\",\"conversionType\":\"c2c\"}"));
        ContactMessageHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent weex = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), weex.getComponent().getClassName());
        assertTrue(weex.toUri(0).contains("paymentInform.js"));

        // Stores u_b as a friend of user 1001, so adding u_b toasts "already added" and starts
        // nothing, while u_c opens AddFriendActivity.
        FriendInfoNet friend = new FriendInfoNet();
        friend.setFriendId("u_b1001");
        friend.setFriendIdentifyId("u_b");
        friend.setUserId("1001");
        FriendInfoNetUtil.insertOrUpdate(friend);
        assertNull(opened("{\"pageName\":\"DISCOVER_TO_ADDFRIEND\",\"identityId\":\"u_b\"}"));
        assertEquals("该好友已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(AddFriendActivity.class.getName(),
                opened("{\"pageName\":\"DISCOVER_TO_ADDFRIEND\",\"identityId\":\"u_c\"}").getComponent().getClassName());

        // isRegist 1 sets the fromRegister extra and finishes the calling activity.
        Intent main = opened("{\"pageName\":\"MAIN_PAGE\",\"isRegist\":1}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("fromRegister", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesOpenTheirActivitiesAndShareTargetAnswersByLink() throws Exception {
        // A route opens LoadingServiceActivity, a plain webviewUrl opens WebViewActivity, and
        // webType businessCircle opens ShopActivity instead.
        WXModuleInvoker.invoke(module, "gotoWeexPage", "[" + JSON.toJSONString("{\"route\":\"belleLia://app/visitor/p\"}") + "]");
        assertEquals(LoadingServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        WXModuleInvoker.invoke(module, "gotoWebView", "[" + JSON.toJSONString("{\"webviewUrl\":\"http://127.0.0.1/a.html\"}") + "]");
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        WXModuleInvoker.invoke(module, "gotoWebView",
                "[" + JSON.toJSONString("{\"webviewUrl\":\"http://127.0.0.1/s.html\",\"webType\":\"businessCircle\"}") + "]");
        assertEquals(ShopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A share of type active with id=301 in its link answers code "0" and opens the activity
        // detail page with that id, while a missing linkUrl answers "-1".
        JSONObject shared = (JSONObject) call("gotoShareTarget", "{\"linkUrl\":\"http://127.0.0.1/a?id=301\",\"shareType\":\"active\"}");
        assertEquals("0", shared.getString("code"));
        assertTrue(shadowOf(activity).getNextStartedActivity().toUri(0).contains("views/discover/activityDetail.js?id=301"));
        assertEquals("-1", ((JSONObject) call("gotoShareTarget", "{\"shareType\":\"active\"}")).getString("code"));
    }

    @Test
    public void shareTargetTakesTheIdParameterNotOneEndingInId() throws Exception {
        // userid=7 comes first, yet the opened page uses 301, so only the parameter named exactly
        // id is taken.
        call("gotoShareTarget", "{\"linkUrl\":\"http://127.0.0.1/a?userid=7&id=301\",\"shareType\":\"active\"}");
        assertTrue(shadowOf(activity).getNextStartedActivity().toUri(0).contains("views/discover/activityDetail.js?id=301"));
    }

    @Test
    public void shareImageToFriendWithoutAPathAnswersImageMissing() throws Exception {
        // Storage is granted so the call gets past permissions to the path check, which answers
        // res "0" with the image-missing message.
        shadowOf(activity.getApplication()).grantPermissions(PermissionManager.STORAGE_PERMISSIONS);
        JSONObject answer = (JSONObject) call("shareImageToFriend", "{}");
        assertEquals("0", answer.getString("res"));
        assertEquals("图片不存在", answer.getString("msg"));
    }

    @Test
    public void settingsSavePrivacyBanScreenshotsOpenGuideAndKeepTheChannelsCallback() throws Exception {
        // Without protectionRulesVersion the save answers code 1; with all three versions it
        // answers code 0, and the stored "3" is read back.
        assertEquals(1, ((JSONObject) call("savePrivacyAgreement", "{\"privacyPolicyVersion\":\"1\",\"serviceAgreementVersion\":\"2\"}")).getIntValue("code"));
        JSONObject saved = (JSONObject) call("savePrivacyAgreement",
                "{\"privacyPolicyVersion\":\"1\",\"serviceAgreementVersion\":\"2\",\"protectionRulesVersion\":\"3\"}");
        assertEquals(0, saved.getIntValue("code"));
        JsReply agreed = new JsReply();
        WXModuleInvoker.invoke(module, "getAgreePrivacyAgreementInfo", "[]", agreed);
        assertEquals("3", ((JSONObject) agreed.last()).getJSONObject("data").getString("protectionRulesVersion"));

        // "1" sets FLAG_SECURE on the activity's window.
        call("setScreenShotAction", "{\"isBanScreenshot\":\"1\"}");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        JsReply guide = new JsReply();
        WXModuleInvoker.invoke(module, "openGuidePage", "[]", guide);
        assertEquals(0, ((JSONObject) guide.last()).getIntValue("code"));
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        JsReply channels = new JsReply();
        // customizeChannels opens LabelActivity and keeps its callback, and each edit-menu event
        // answers it again: two events give two replies, and the last holds two menus.
        WXModuleInvoker.invoke(module, "customizeChannels", "[\"{\\\"menus\\\":[]}\"]", channels);
        assertEquals(LabelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        for (String menu : new String[]{"{\"menus\":[1]}", "{\"menus\":[1,2]}"}) {
            YCEvent edit = new YCEvent(YCEvent.ACTION_EDIT_LABEL_MENU_BACK);
            edit.addExtra("EDIT_LABEL_MENU", menu);
            EventBus.getDefault().post(edit);
        }
        ContactMessageHost.waitFor(() -> channels.values.size() == 2);
        assertEquals(2, ((JSONObject) channels.last()).getJSONArray("menus").size());
    }
}
