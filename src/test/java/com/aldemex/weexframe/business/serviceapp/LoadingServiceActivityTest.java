/*
 * Drives service launches end to end under Robolectric. A plain Activity asks ServiceAppUtil to
 * open a service, and the LoadingServiceActivity is built from the intent it recorded. Each test
 * then follows the next started intent into WebViewActivity, DownloadServiceActivity or
 * WXPageActivity. The park saved for user id 1001 through selectPark decides the parkId that the
 * launched pages carry. Around one launch the test instance registers itself on the default
 * EventBus, so onEvent records the YCEvent posts into events.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.util.ServiceAppUtil;
import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.widget.X5WebView;
import com.wx.aldemex.core.activity.WXPageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingServiceActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /**
     * Filled by onEvent only while this instance is registered on the default EventBus; events
     * posted outside that window are not recorded.
     */
    public final List<YCEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(YCEvent event) {
        events.add(event);
    }

    /**
     * Saves the park with this id and code as the selection of user id 1001. The code, not the id,
     * is what later appears as parkId in launch URLs: selectPark("YC001", "P1") yields parkId=P1.
     */
    private static void selectPark(String id, String code) {
        ParkHelper.saveSelectParkWeex("1001", new ParkModule(id, code, "园区", null, null, null, null));
    }

    /** Opens a service as a home tile does; the loading page waits for the server's record. */
    private static LoadingServiceActivity open(String appkey) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdServiceInfo info = new ThirdServiceInfo();
        info.setAppkey(appkey);
        info.setName(appkey);
        // This call only records a started intent on from. Robolectric does not launch it, so the
        // loading page is built by hand from that intent.
        ServiceAppUtil.openServiceDetailPage(from, info);
        LoadingServiceActivity loading = Robolectric.buildActivity(LoadingServiceActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The wait ends when the loading page is finishing, or when the latest dialog is showing
        // and is not a YCCustomDialog. Because && binds tighter than ||, a showing YCCustomDialog
        // alone does not end it.
        ContactMessageHost.waitFor(() -> loading.isFinishing() || ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof YCCustomDialog));
        return loading;
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call checks the following
     * launch. A missing launch fails here with a NullPointerException, and a wrong target fails
     * the assertion.
     */
    private static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void webAndWeexServicesOpenWithTheParksVariables() throws Exception {
        selectPark("YC001", "P1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Route form: the appkey comes from the URL, and its from=home part is kept on the web URL
        // ahead of the parkId, endpoint and theme parameters checked below.
        ServiceAppUtil.openRouteServiceDetailPage(from, "belleLia://app/repair/from=home", "报修", "");
        LoadingServiceActivity loading = Robolectric.buildActivity(LoadingServiceActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ContactMessageHost.waitFor(loading::isFinishing);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started(loading, WebViewActivity.class)).setup().get();
        // the first commit hands the park's code on as "parkId" (LoadingServiceActivity.gotoWidget)
        assertEquals("https://api.service-host.example/repair/index.html?from=home&parkId=P1&endpoint=https://api.service-host.example/&theme=blue",
                shadowOf((android.webkit.WebView) ((X5WebView) page.findViewById(R.id.webview)).getView()).getLastLoadedUrl());
        page.finish();

        loading = open("visitor");
        DownloadServiceActivity download = Robolectric.buildActivity(DownloadServiceActivity.class,
                started(loading, DownloadServiceActivity.class)).setup().get();
        ContactMessageHost.waitFor(download::isFinishing);
        String weex = started(download, WXPageActivity.class).getDataString();
        assertTrue(weex, weex.startsWith("storage://") && weex.endsWith("/A102/index.js?parkId=P1"));
        assertTrue(new File(weex.substring("storage://".length(), weex.indexOf('?'))).isFile());
        download.finish();

        // The second open skips the download page and starts WXPageActivity with the identical
        // URL, reusing the bundle already on disk.
        loading = open("visitor");
        assertEquals(weex, started(loading, WXPageActivity.class).getDataString());

        // An empty appkey is refused with a toast, and nothing is started.
        ServiceAppUtil.openRouteServiceDetailPage(from, "belleLia://app/x", "", "");
        assertEquals("appkey不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void aThirdPartysServiceShowsItsNoticeOnceAndOpensOnConsent() throws Exception {
        selectPark("YC001", "P1");
        // The notice dialog comes first. Confirming it brings up the authorization dialog, and
        // rejecting that finishes the loading page without starting anything.
        LoadingServiceActivity loading = open("thirdpay");
        Dialog relief = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) relief.findViewById(R.id.content_tv)).getText().toString().contains("缴费服务商"));
        relief.findViewById(R.id.ok_tv).performClick();
        Dialog auth = ShadowDialog.getLatestDialog();
        auth.findViewById(R.id.reject_tv).performClick();
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());

        // On the second open the latest dialog is already the authorization one, the one carrying
        // agree_tv.
        loading = open("thirdpay");
        auth = ShadowDialog.getLatestDialog();
        assertTrue(auth.findViewById(R.id.agree_tv) != null);
        auth.findViewById(R.id.agree_tv).performClick();
        ContactMessageHost.waitFor(loading::isFinishing);
        assertFalse(auth.isShowing());
        started(loading, WebViewActivity.class);
        // Once consent has been given, a third open finishes the loading page directly.
        assertTrue(open("thirdpay").isFinishing());
    }

    @Test
    public void aServiceThatCannotOpenSaysWhy() throws Exception {
        selectPark("YC001", "P1");
        // User 1003 has the same park selected. The dialog's tv_send button leads to the
        // enterprise authentication weex page, which is compared after dropping everything up to
        // dist/.
        host.login("u_c", "1003");
        ParkHelper.saveSelectParkWeex("1003", new ParkModule("YC001", "P1", "园区", null, null, null, null));
        LoadingServiceActivity loading = open("meeting");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        assertEquals("views/enterpriseAuth/index.js?parkId=P1",
                started(loading, WXPageActivity.class).getDataString().replaceFirst("^.*dist/", ""));

        // Back as user 1001 with park P2: the dialog states that the enterprise is not settled
        // there, and its button only closes the loading page.
        host.login("u_a", "1001");
        selectPark("YC002", "P2");
        loading = open("meeting");
        Dialog unsettled = ShadowDialog.getLatestDialog();
        assertEquals("您所在企业未在当前园区入驻", ((TextView) unsettled.findViewById(R.id.content_tv)).getText().toString());
        unsettled.findViewById(R.id.tv_send).performClick();
        assertTrue(loading.isFinishing());

        selectPark("YC001", "P1");
        // Registering only around this launch captures the off-shelves event. The finally block
        // unregisters even if open throws.
        EventBus.getDefault().register(this);
        try {
            open("parking");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("服务维护中", ShadowToast.getTextOfLatestToast());
        // The event identifies the service by its appkey in its extras.
        assertEquals(YCEvent.ACTION_SERVICE_OFF_SHELVES, events.get(0).actionType);
        assertEquals("parking", events.get(0).getExtra().get(YCEvent.EXTRA_KEY_SERVICE_APP_KEY));
    }
}
