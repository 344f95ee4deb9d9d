/*
 * Robolectric tests of the location module as a Weex page drives it. Each test builds an activity
 * and a Weex instance, creates the module through the invoker, calls startLocation and answers the
 * permission request the way the host activity would forward it. GPS positions are then pushed
 * through the shadow location manager while the main looper runs. Every answer lands in one shared
 * JsReply, whose running count shows whether reports keep coming after stopLocation or after the
 * page is destroyed.
 */
package org.solmera.plugin.amap;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.JsReply;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VKWXAmapModuleTest {

    private Activity activity;
    private WXSDKInstance instance;
    private final JsReply reply = new JsReply();

    /** startLocation as a page calls it; the permission request answered as the host activity forwards it. */
    private WXModule start(boolean grant) {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        instance = new WXSDKInstance(activity);
        WXModule module = WXModuleInvoker.createModule(VKWXAmapModule.class.getName(), instance);
        WXModuleInvoker.invoke(module, "startLocation", "[]", reply);
        // startLocation is expected to have asked for permissions, and the last request supplies
        // the code and names to answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Left at zeros, the array reads as all granted, since PERMISSION_GRANTED is 0. Only a
        // refusal overwrites it with PERMISSION_DENIED (-1).
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // The shadow activity must hold the grant too, so later permission checks on the
            // activity see it held, not just the forwarded result.
            shadowOf(activity).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        instance.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return module;
    }

    /**
     * Feeds one GPS position per turn (100 ms of real time plus 2 s of looper time) until the
     * reply holds count answers or waitMillis has passed. It asserts nothing, so callers check the
     * count themselves.
     */
    private void fix(int count, long waitMillis) throws InterruptedException {
        ShadowLocationManager gps = shadowOf((android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        long end = System.currentTimeMillis() + waitMillis;
        while (reply.values.size() < count && System.currentTimeMillis() < end) {
            Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
            location.setLatitude(31.2304);
            location.setLongitude(121.4737);
            location.setAccuracy(5);
            // Each location carries the current wall and elapsed clocks, so every turn sends a
            // fresh reading.
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(location);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
    }

    @Test
    public void fixesAreReportedUntilStopped() throws InterruptedException {
        WXModule module = start(true);
        fix(2, 15000);
        assertTrue(reply.values.size() >= 2);
        JSONObject answer = (JSONObject) reply.last();
        assertEquals(1, answer.getIntValue("rst"));
        assertEquals(1, answer.getIntValue("ret"));
        assertEquals(1, answer.getIntValue("code"));
        assertEquals("SUCCESS", answer.getString("msg"));
        assertEquals(31.2304, answer.getJSONObject("data").getDoubleValue("latitude"), 0.01);
        assertEquals(121.4737, answer.getJSONObject("data").getDoubleValue("longitude"), 0.01);

        // a second start (permission held) keeps one client, which stopLocation stops
        WXModuleInvoker.invoke(module, "startLocation", "[]", reply);
        // The target is one past the current count, so this waits for a report after the second
        // start.
        fix(reply.values.size() + 1, 15000);
        WXModuleInvoker.invoke(module, "stopLocation", "[]");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        int count = reply.values.size();
        // With a 3 s limit this is meant to run out: if the client still reported, the count would
        // rise and the assert below would fail.
        fix(count + 1, 3000);
        assertEquals(count, reply.values.size());

        // the page's end stops the client too
        WXModuleInvoker.invoke(module, "startLocation", "[]", reply);
        fix(count + 1, 15000);
        instance.onActivityDestroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        count = reply.values.size();
        fix(count + 1, 3000);
        assertEquals(count, reply.values.size());
    }

    @Test
    public void refusedPermissionFails() {
        start(false);
        JSONObject answer = (JSONObject) reply.last();
        // start(false) already forwarded the denied results, so this last answer is the module's
        // reply to the refusal.
        assertEquals(0, answer.getIntValue("rst"));
        assertEquals("没有定位权限，定位失败", answer.getString("msg"));
    }
}
