/*
 * Launches the share entry point the way another app would, with ACTION_SEND or
 * ACTION_SEND_MULTIPLE intents carrying file URIs, and follows the activities each launch starts.
 * The ContactMessageHost rule provides the backend, the database and a logged-in user, and a
 * TemporaryFolder holds the empty files whose URIs are shared. open resolves an intent that has no
 * component through the manifest, then builds and sets up the activity and records its controller
 * so destroy can tear it down after the test. main chains the share page to MainActivity and opens
 * MainActivity in turn.
 */
package com.aldemex.weexframe.business;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.login.LoginActivity;
import com.aldemex.weexframe.main.MainActivity;
import com.bellelia.base.YCBaseApplication;
import com.bellelia.user.UserHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.solmera.plugin.image.FakeMediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Files shared from other apps reach the IM forward pages through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ExternalShareActivityTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();
    @Rule
    public TemporaryFolder files = new TemporaryFolder();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void destroy() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    @Test
    public void anImageGoesToTheForwardPageAndTenToTheLimitPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YCBaseApplication.setContext(app);
        // Saves a selected park for user "1001", the user the host rule logs in, and grants
        // storage permissions before the share is handled.
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image(0));
        // A single PNG passes through MainActivity, which starts TransmitMessageActivity for a
        // result with request code 102.
        ShadowActivity.IntentForResult forward = shadowOf(main(send)).getNextStartedActivityForResult();
        assertEquals(TransmitMessageActivity.class.getName(), forward.intent.getComponent().getClassName());
        assertEquals(102, forward.requestCode);

        ArrayList<Uri> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ten.add(image(i));
        }
        // Ten images sent in one ACTION_SEND_MULTIPLE go to BeyondMaxShareImageActivity instead of
        // the forward page.
        Intent sendTen = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, ten);
        Intent limit = shadowOf(main(sendTen)).getNextStartedActivity();
        assertEquals(BeyondMaxShareImageActivity.class.getName(), limit.getComponent().getClassName());
    }

    @Test
    public void notLoggedInOpensLoginAndAPdfIsRefused() throws Exception {
        // The pdf intent has no component, so open resolves the share page from the manifest; that
        // page shows the unsupported-format toast and finishes.
        Intent pdf = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.newFile("a.pdf")));
        Activity share = open(pdf.setClass(RuntimeEnvironment.getApplication(), ExternalShareActivity.class));
        assertEquals("不支持的文件格式", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        // With the login info cleared, a plain PNG share starts LoginActivity rather than
        // MainActivity.
        UserHelper.clearLoginInfo();
        Intent login = shadowOf(open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image(0)))).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aPictureTheSharingAppNoLongerListsStillReachesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YCBaseApplication.setContext(app);
        ParkHelper.saveSelectParkWeex("1001", new ParkModule("YC001", "P1", "星河园区", null, null, null, null));
        FakeMediaStore.install(); // no rows, as for a picture deleted meanwhile

        // The URI points at media row 7, which the freshly installed store does not hold, yet the
        // share page still forwards to MainActivity.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        Intent main = shadowOf(open(send)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** The share page passes the files on to MainActivity (from type 4), which is opened in turn. */
    private Activity main(Intent share) throws Exception {
        // getNextStartedActivity consumes the intent, so each call of main reads the handoff of
        // its own share page only.
        Intent main = shadowOf(open(share)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(4, main.getIntExtra("HOME_PAGE_FROM_TYPE", 0));
        // MainActivity is built from the captured intent so the caller can read the activity
        // MainActivity starts next.
        return open(main);
    }

    private Uri image(int i) throws Exception {
        File file = new File(files.getRoot(), "p" + i + ".png");
        file.createNewFile();
        return Uri.fromFile(file);
    }

    private Activity open(Intent intent) {
        if (intent.getComponent() == null) {
            // 其他应用的分享：由清单的 intent-filter 找到分享页
            intent.setClassName(RuntimeEnvironment.getApplication(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            // The class named in the component is loaded by reflection so Robolectric can build
            // whichever activity the intent names; asSubclass throws ClassCastException for a
            // class that is not an Activity.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup drives the activity through create, start and resume, and the controller is
        // recorded before the activity is returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }
}
