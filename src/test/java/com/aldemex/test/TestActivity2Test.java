/*
 * Drives TestActivity2's buttons against a local server and the app database. The preference
 * store, the DAO and a logged-in user with a token are set up as the app would, api.server is
 * pointed at a BackendServer serving an empty temporary folder, and await polls until each
 * asynchronous step shows its result. Reading from the database before loading gives the failure
 * text, loading stores one friend for user 1001, and reading again shows that friend's name.
 */
package com.aldemex.test;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.db.model.PersonInfo;
import com.aldemex.weexframe.db.util.PersonInfoUtil;
import com.alibaba.fastjson.JSON;
import com.bellelia.user.UserHelper;
import com.bellelia.user.login.LoginModel;
import com.bellelia.utils.SPManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivity2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("api.server");
    }

    /**
     * Up to 250 rounds of 20 ms, about five seconds; it returns without failing, so the assertion
     * after each call is what reports a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheFriendsIntoTheDatabaseAndReadsThemBack() throws Exception {
        // what the Application and the login do
        Application app = RuntimeEnvironment.getApplication();
        SPManager.getInstance().init(app);
        DaoManager.getInstance().init(app);
        UserHelper.saveUserLoginInfo(JSON.parseObject("{\"accessToken\":{\"uuid\":\"1001\"}}", LoginModel.class));
        UserHelper.saveToken("token-u_a", "bearer", "", 3600);
        BackendServer backend = BackendServer.start(0, folder.getRoot());
        System.setProperty("api.server", backend.url());
        TestActivity2 activity = Robolectric.buildActivity(TestActivity2.class).setup().get();
        TextView data = activity.findViewById(R.id.data_tv);

        activity.findViewById(R.id.test_load_friend_by_db_tv).performClick();
        await(() -> data.length() > 0);
        // With nothing loaded yet, the read from the database reports failure.
        assertEquals("本地数据获取数据，异常", data.getText().toString());

        activity.findViewById(R.id.test_load_friend_tv).performClick();
        // The saved user's uuid 1001 is the owner the friends are stored under.
        await(() -> PersonInfoUtil.loadMyFriend("1001", true).size() == 1);
        List<PersonInfo> stored = PersonInfoUtil.loadMyFriend("1001", true);
        assertEquals("u_b", stored.get(0).getIdentifyId());

        activity.findViewById(R.id.test_load_friend_by_db_tv).performClick();
        await(() -> data.getText().toString().contains("lisi"));
        // One name per line is shown, so one friend gives lisi followed by a newline.
        assertEquals("lisi\n", data.getText().toString());
        backend.stop();
    }
}
