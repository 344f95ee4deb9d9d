/*
 * Walks the scan flow: MainActivity's camera-permission path starts QrCodeActivity, and each
 * scanned text is then passed to handleScanResult, whose callback appends a boolean to over. scan
 * waits on the main looper until one more callback has arrived, then takes the next started
 * activity. toast reads the newest shown dialog that has a tv_message view. The local backend from
 * the ContactMessageHost rule answers the codes that go to a server, and host.login switches the
 * user between steps. Controllers gathered in started are paused, stopped and destroyed after the
 * test.
 */
package com.aldemex.weexframe.business;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.ChatActivity;
import com.aldemex.weexframe.business.service.LoginManageInvalidActivity;
import com.aldemex.weexframe.business.service.LoginManageServerActivity;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.main.MainActivity;
import com.bellelia.base.YCBaseApplication;
import com.wx.aldemex.core.activity.WXPageActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.ContactMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's 扫一扫 opens QrCodeActivity, which hands each scanned text to its page or server. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Holds one flag per finished scan, in order; the test asserts on the last entry for the most
     * recent scan.
     */
    private final List<Boolean> over = new ArrayList<>();
    /**
     * The scanner under test; it is reassigned when a fresh QrCodeActivity replaces one that has
     * finished.
     */
    private QrCodeActivity scanner;

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Hands the text to the scanner as its decoder does; answers the page it opens (or null) once it is done. */
    private Intent scan(String text) throws InterruptedException {
        // The size is taken before the call so waitFor can spot a new callback even though earlier
        // scans already filled the list.
        int before = over.size();
        scanner.handleScanResult(text, over::add);
        ContactMessageHost.waitFor(() -> over.size() > before);
        // The intent is consumed here, so the next scan cannot see it; the result is null when
        // this scan started nothing.
        return shadowOf(scanner).getNextStartedActivity();
    }

    /** The text of the last custom toast (the main page may show its own dialogs meanwhile). */
    private static String toast() {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog to the oldest, so the latest dialog with a tv_message view
        // wins; dialogs without that view are skipped, and null comes back if none has it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = shown.get(i).findViewById(R.id.tv_message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void scannedTextsOpenTheirPagesOrServers() throws Exception {
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // With every permission granted, calling this method directly starts the scanner, and the
        // intent also enables gallery scanning.
        main.getSystemCameraPermissions();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("scanGallery", false));
        scanner = open(QrCodeActivity.class, scan);

        // Plain text opens nothing, shows the not-supported string, and the callback receives
        // true.
        assertNull(scan("hello"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_qrcode_not_support), toast());
        assertTrue(over.get(over.size() - 1));

        // A wx_tpl parameter routes to WXPageActivity, whose data string ends with the template
        // path.
        Intent weex = scan("https://h5.example/page?wx_tpl=views/visitor/index.js");
        assertEquals(WXPageActivity.class.getName(), weex.getComponent().getClassName());
        assertTrue(weex.getDataString(), weex.getDataString().endsWith("views/visitor/index.js"));

        // Two adminAuthLogin codes differ only in uuid: U2 opens the confirmation screen with its
        // title text, and U3 opens the invalid-login screen.
        Intent admin = scan("https://p.example/login?codeType=adminAuthLogin&uuid=U2");
        assertEquals(LoginManageServerActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals("广州园区管理后台登录确认", admin.getStringExtra("key_text"));
        Intent invalid = scan("https://p.example/login?codeType=adminAuthLogin&uuid=U3");
        assertEquals(LoginManageInvalidActivity.class.getName(), invalid.getComponent().getClassName());

        // An authLogin code opens nothing and ends with the open-platform success toast.
        assertNull(scan("https://p.example/dev?codeType=authLogin&sign=S1"));
        assertEquals("开放平台授权登录成功", toast());

        // The group code is scanned as u_c/1003; this step waits for a started activity rather
        // than for the callback.
        host.login("u_c", "1003");
        scanner.handleScanResult("https://api.appserver.example/platformservice/qrCodeInfo/qrcode?id=Q1", over::add);
        ContactMessageHost.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent chat = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g_company", chat.getStringExtra("identify"));
        // The backend's record of g_company now lists u_c among its members.
        assertTrue(host.backend.api(ContactMessage.class).group("g_company").getJSONArray("members").contains("u_c"));

        // Of the v3 codes, A1 shows a sign-in toast, opens nothing and reports true, while W1
        // opens WebViewActivity with its URL, reports false and finishes the scanner.
        assertNull(scan("https://api.appserver.example/platformservice/qrCodeInfo/v3/qrcode?id=A1"));
        assertEquals("签到成功", toast());
        assertTrue(over.get(over.size() - 1));
        Intent web = scan("https://api.appserver.example/platformservice/qrCodeInfo/v3/qrcode?id=W1");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/visitor", web.getStringExtra(WebViewActivity.KEY_URL));
        assertFalse(over.get(over.size() - 1));
        assertTrue(scanner.isFinishing());

        // After switching back to u_a, a new scanner is built from the same intent because the
        // previous one is finishing.
        host.login("u_a", "1001");
        scanner = open(QrCodeActivity.class, scan);
        Intent page = scan("https://h5.example/news");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A plain https URL opens WebViewActivity carrying YC001, the park saved for user 1001 at
        // the start.
        assertEquals("YC001", page.getStringExtra(WebViewActivity.KEY_PARK_ID));
        assertTrue(scanner.isFinishing());
    }
}
