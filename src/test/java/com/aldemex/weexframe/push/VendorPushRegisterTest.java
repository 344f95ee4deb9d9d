/*
 * Logs IM in through ApplicationHelper using an IM sign taken from SPManager. It then sends the
 * Xiaomi, Huawei and Meizu registration broadcasts one at a time, checking after each one before
 * the next is sent. Each check confirms that the token sits under that vendor's SPManager key and
 * is TIMManager's current offline push token with the vendor's business id.
 */
package com.aldemex.weexframe.push;

import android.app.Application;
import android.content.Intent;

import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.aldemex.weexframe.business.ContactMessageHost;
import com.aldemex.weexframe.business.user.login.IMLoginHelper;
import com.bellelia.constants.SPConstants;
import com.bellelia.utils.SPManager;
import com.huawei.hms.support.api.push.PushReceiver;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** Each vendor's registration id is kept and, with IM logged in, bound to the IM account. */
@RunWith(RobolectricTestRunner.class)
public class VendorPushRegisterTest {
    @Rule
    public ContactMessageHost host = new ContactMessageHost();

    @Test
    public void registrationIdsAreKeptAndBoundToTheImAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The IM sign has to be stored before initIMRunInThreeThread. The test then waits until
        // IMLoginHelper reports a successful login, before sending any broadcast.
        SPManager.getInstance().putString(SPConstants.KEY_IM_SIGN, "sig-u_a");
        new ApplicationHelper().initIMRunInThreeThread(app);
        ContactMessageHost.waitFor(IMLoginHelper::isUserLoginSuccess);

        // Xiaomi's register command comes with result code 0 and the registration id as the only
        // list element.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.KEY_COMMAND,
                new MiPushCommandMessage("register", 0, Collections.singletonList("mi-1"))));
        assertBound("KEY_MI_REGISTER_ID", 13240, "mi-1");

        app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).putExtra("device_token", "hw-1"));
        assertBound("KEY_HUAWEI_REGISTER_ID", 13174, "hw-1");

        // Meizu's register status is sent with code "0" and push id mz-1.
        app.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE)
                .putExtra(MzPushMessageReceiver.EXTRA_METHOD, MzPushMessageReceiver.METHOD_REGISTER_STATUS)
                .putExtra(MzPushMessageReceiver.EXTRA_DATA, new RegisterStatus("0", "", "mz-1")));
        assertBound("KEY_MEIZU_REGISTER_ID", 9141, "mz-1");
    }

    /**
     * Idles the main looper so the broadcast gets handled, then compares both the vendor's
     * SPManager key and TIMManager's current offline push token. It is called right after each
     * broadcast, so the token read is the one from that vendor.
     */
    private static void assertBound(String spKey, long bussid, String token) {
        ShadowLooper.idleMainLooper();
        assertEquals(token, SPManager.getInstance().getString(spKey));
        TIMOfflinePushToken bound = TIMManager.getInstance().getOfflinePushToken();
        assertEquals(bussid, bound.getBussid());
        assertEquals(token, bound.getToken());
    }
}
