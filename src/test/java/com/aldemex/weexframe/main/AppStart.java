/*
 * Drives the whole app start under Robolectric against a local backend, started per test with port
 * 0 in a temporary folder, whose URL is passed through the api.server property. For each screen it
 * prints the class, intent and visible texts and saves a PNG. start resolves the launcher
 * activity, answers the privacy dialog if one shows, and follows the next started activity. If
 * that is the login activity, it replays the login page's script, then clicks through
 * MainActivity's four tabs. open, waitForNext, idle and post are public static so other tests
 * reuse them.
 */
package com.aldemex.weexframe.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.R;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README start: mvn -B -q test -Dtest=AppStart [-Dstart.privacy=refuse]. Sends the launcher intent and follows
 * each activity and dialog (class, intent, texts, target/screens/NN-Name.png); agrees to the privacy dialog; plays
 * login.js (the backend's login, then wxYCCommon.login and openNativePage MAIN_PAGE) and shows MainActivity's tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    /**
     * Static, so image numbering keeps counting across every show call in the JVM, not just within
     * one test instance.
     */
    private static int screen;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0, folder.getRoot());
        // post builds its URLs from this property. tearDown clears it so later code does not reach
        // the stopped server.
        System.setProperty("api.server", backend.url());
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("api.server");
    }

    @Test
    public void start() throws Exception {
        // The implicit MAIN/LAUNCHER intent is resolved through the package manager to the
        // declared activity, then copied with that explicit class name, because open needs a
        // component to load the class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher = new Intent(launcher).setClassName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        Activity activity = open(launcher);
        // Any privacy dialog is the latest dialog created while the launcher activity started, and
        // it is only answered while showing. start.privacy=refuse clicks cancel; any other value
        // clicks agree.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            boolean refuse = "refuse".equals(System.getProperty("start.privacy"));
            System.out.println(refuse ? "-> refuse" : "-> agree");
            dialog.findViewById(refuse ? R.id.tv_cancel : R.id.tv_send).performClick();
        }
        // A null result means nothing was started within waitForNext's limits, as when refusing
        // finishes the activity.
        Intent next = waitForNext(activity);
        if (next == null) {
            System.out.println("finished: " + activity.isFinishing() + ", nothing else started");
            return;
        }
        activity = open(next);
        if (activity instanceof com.aldemex.weexframe.login.LoginActivity) {
            // login.js: the backend's login, then wxYCCommon.login(data) and openNativePage MAIN_PAGE
            JSONObject body = new JSONObject(true);
            body.put("account", "13800000001");
            body.put("password", "123456");
            JSONObject answer = post("/userservice/userCenter/login", body);
            System.out.println("login.js: POST /userservice/userCenter/login " + body + " -> " + answer);
            WXSDKInstance instance = new WXSDKInstance(activity);
            // The module is created by its registered name and invoked as the bridge would, with
            // arguments as a JSON array string. login receives the answer's data object serialised
            // to a string, and openNativePage a JSON string naming MAIN_PAGE.
            Object common = WXModuleInvoker.createModule("wxYCCommon", instance);
            WXModuleInvoker.invoke((org.apache.weex.common.WXModule) common, "login",
                    JSON.toJSONString(new Object[]{answer.getJSONObject("data").toJSONString()}));
            WXModuleInvoker.invoke((org.apache.weex.common.WXModule) common, "openNativePage",
                    JSON.toJSONString(new Object[]{"{\"pageName\":\"MAIN_PAGE\"}"}));
            next = waitForNext(activity);
            if (next != null) {
                activity = open(next);
            }
        }
        if (activity instanceof MainActivity) {
            // Clicks four children of the indicator in order. Each gets 300 ms of looper time
            // before its screen is captured.
            for (int i = 0; i < 4; i++) {
                View tab = ((ViewGroup) activity.findViewById(R.id.alphaIndicator)).getChildAt(i);
                tab.performClick();
                idle(300);
                show("MainActivity-tab" + i, activity.getWindow().getDecorView());
            }
        }
    }

    /**
     * Loads the intent's explicit component as an Activity subclass and drives it through setup
     * with that intent. It then runs the main looper for 300 ms and records the screen. The intent
     * must carry a component, and a class that is not an Activity throws ClassCastException.
     */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        show(type.getSimpleName() + " " + intent.toUri(0), activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Polls up to 1000 rounds of 10 ms idling for an intent started on the application, or failing
     * that on the given activity, and removes it from the shadow's queue. It returns null early
     * only once the activity is finishing and more than 50 rounds, about half a second, have
     * passed. That way a start posted shortly after finishing is still caught, and the overall
     * limit is about ten seconds.
     */
    public static Intent waitForNext(Activity from) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(from).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            if (from.isFinishing() && i > 50) {
                return null;
            }
            idle(10);
        }
        return null;
    }

    /**
     * Advances the main looper in 5 ms steps and also sleeps 5 ms of real time per step, until the
     * wall clock passes the end. At least one step runs even for 0 ms. The real sleep gives other
     * threads time to post work to the looper.
     */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
    }

    private static void show(String title, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // Builds the name from a two-digit counter and the title's first word, with a leading
        // "dialog " dropped. For example, a second call titled "LoginActivity intent:..." gives
        // 02-LoginActivity.
        String name = String.format("%02d-%s", ++screen, title.replaceFirst("^dialog ", "").split(" ")[0]);
        System.out.println(name + ": " + title);
        System.out.println("   texts: " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that has not been laid out has zero width or height, which Bitmap.createBitmap
        // rejects, so such screens are printed but not saved.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE along with its whole subtree. It
     * collects non-empty TextView texts in child order, including subclasses such as buttons and
     * edit fields.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static JSONObject post(String path, JSONObject body) throws Exception {
        return post(path, body, null);
    }

    /** A POST to the backend, as the user whose token is given (none when null): its answer. */
    public static JSONObject post(String path, JSONObject body, String token) throws Exception {
        // The path is appended directly to the base URL, so it must start with a slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.server") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        // Writes the body as UTF-8 JSON. Reading the input stream completes the request, and an
        // HTTP error status makes getInputStream throw IOException instead of returning a body.
        connection.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The \A delimiter makes next() return the whole response as one token. An empty response
        // would throw NoSuchElementException.
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JSON.parseObject(scanner.next());
        }
    }
}
