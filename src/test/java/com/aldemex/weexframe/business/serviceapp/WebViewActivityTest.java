/*
 * Exercises the ycapp JavaScript bridge that WebViewActivity registers on its WebView. The tests
 * call the JsInterface object directly and read each answer back from the last javascript: URL the
 * shadow WebView loaded. One test covers the token lookup, opening a chat, and the camera
 * permission followed by a scan. The other checks that bridge calls start nothing while the
 * WebView is heading to or showing a page other than the service URL it was opened with.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.JsInterface;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.bellelia.widget.X5WebView;
import com.tencent.imsdk.TIMConversationType;
import com.vk.weex.plugin.QR.activity.NotingZXingBarQRCodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    /** The argument of the last `javascript:<fn>('…')` the page was given. */
    private static JSONObject lastAnswer(ShadowWebView web, String fn) {
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:" + fn + "('"));
        // Cuts off the prefix javascript:fn(' and the two trailing characters ') and parses the
        // rest as JSON. For example, javascript:f('{"code":"0"}') yields {"code":"0"}.
        return JSONObject.parseObject(url.substring(("javascript:" + fn + "('").length(), url.length() - 2));
    }

    @Test
    public void thePageBridgeAnswersTokensChatsAndScans() throws Exception {
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.newInstance(from, "报修", "https://h5.example/repair");
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) ((X5WebView) page.findViewById(R.id.webview)).getView());
        JsInterface ycapp = (JsInterface) web.getJavascriptInterface("ycapp");

        ycapp.getServiceTokenInfo("{\"appkey\":\"visitor\"}");
        // The token answer arrives later. String.valueOf turns a null last URL into "null", so the
        // condition can be checked before anything has loaded.
        ContactMessageHost.waitFor(() -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:serviceTokenInfoResult"));
        JSONObject answer = lastAnswer(web, "serviceTokenInfoResult");
        assertEquals("0", answer.getString("code"));
        // openid is compared exactly, but access_token only by its prefix.
        assertEquals("o-visitor-u_a", answer.getJSONObject("data").getString("openid"));
        assertTrue(answer.getJSONObject("data").getString("access_token").startsWith("svc-visitor-"));
        // Without an appkey the -1 answer is read immediately, with no wait.
        ycapp.getServiceTokenInfo("{}");
        assertEquals("-1", lastAnswer(web, "serviceTokenInfoResult").getString("code"));

        // sessionId and sessionName become the identify and userName extras of a ChatActivity
        // intent, with a C2C chat type.
        ycapp.toChat("{\"sessionId\":\"im_u2\",\"sessionName\":\"张三\"}");
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im_u2", chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.C2C, chat.getSerializableExtra("chatType"));
        assertEquals("张三", chat.getStringExtra("userName"));
        // An empty payload produces the toast checked below.
        ycapp.toChat("{}");
        assertEquals("客服号不能为空", ShadowToast.getTextOfLatestToast());

        // no camera yet: asked for the camera alone; granting it opens the scanner
        ycapp.scanQRCode();
        // The explanation dialog's tv_send button is what leads to the permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is replayed with request code 1277 and grant result 0, which is
        // PackageManager.PERMISSION_GRANTED. The scanner is then started for result with request
        // code 1227.
        page.onRequestPermissionsResult(1277, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(NotingZXingBarQRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1227, scan.requestCode);
        // The scanner's result extra reaches onScanCallback with code 0.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        answer = lastAnswer(web, "onScanCallback");
        assertEquals(0, answer.getIntValue("code"));
        assertTrue(answer.toJSONString(), answer.toJSONString().contains("hello"));

        // With the camera now granted, a second scan starts the scanner at once, and cancelling it
        // answers code -1.
        ycapp.scanQRCode();
        scan = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, lastAnswer(web, "onScanCallback").getIntValue("code"));
    }

    @Test
    public void aSiteLinkedFromTheServicePageGetsNoBridge() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.newInstance(from, "报修", "https://h5.example/repair");
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        android.webkit.WebView view = (android.webkit.WebView) ((X5WebView) page.get().findViewById(R.id.webview)).getView();
        JsInterface ycapp = (JsInterface) shadowOf(view).getJavascriptInterface("ycapp");
        String chat = "{\"sessionId\":\"im_u2\",\"sessionName\":\"张三\"}";

        // Returning false lets the WebView navigate to the other site itself. From then on toChat
        // starts nothing, both before and after that page starts loading.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/"));
        ycapp.toChat(chat);
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://other.example/", null);
        ycapp.toChat(chat);
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        // back on the service page
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://h5.example/repair", null);
        ycapp.toChat(chat);
        assertEquals(ChatActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        // Runs the activity through the rest of its lifecycle so the page and its WebView are torn
        // down.
        page.pause().stop().destroy();
    }
}
