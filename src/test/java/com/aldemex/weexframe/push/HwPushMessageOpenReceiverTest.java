/*
 * Sends an HMS click broadcast that carries a chat notification's ext JSON. Afterwards every
 * posted notification must be cleared, and the chat's identity id and chat type must be stored in
 * SPManager. The ext object is serialized twice: once to a JSON string, then again as a string
 * field inside the pushMsg array.
 */
package com.aldemex.weexframe.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bellelia.constants.SPConstants;
import com.bellelia.utils.SPManager;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HwPushMessageOpenReceiverTest {

    @Test
    public void aTappedChatNotificationClearsTheTrayAndLeavesTheChatForTheHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        // SPManager is initialised before the broadcast because the receiver writes the chat
        // fields into it.
        SPManager.getInstance().init(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted first, so a count of 0 afterwards shows that the tray was
        // cleared.
        manager.notify(1, new Notification.Builder(app, "im").setContentTitle("李四").build());

        String ext = "{\"identityId\":\"u_b\",\"chatType\":\"GROUP\",\"route\":\"\"}";
        Intent tap = new Intent(PushReceiver.ACTION_CLICK)
                .putExtra("pushMsg", "[{\"ext\":" + com.alibaba.fastjson.JSON.toJSONString(ext) + "}]");
        app.sendBroadcast(tap);
        // Broadcasts are delivered on the main looper, so it is idled before anything is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(0, shadowOf(manager).size());
        assertEquals("u_b", SPManager.getInstance().getString(SPConstants.KEY_NOTIFICATION_IDENTITY_ID));
        assertEquals("GROUP", SPManager.getInstance().getString(SPConstants.KEY_NOTIFICATION_CHAT_TYPE_STR));
    }
}
