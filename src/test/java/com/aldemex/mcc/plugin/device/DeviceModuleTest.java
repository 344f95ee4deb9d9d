/*
 * Checks the device module over the Weex bridge. Brightness set through setScreenAlwaysBright must
 * read back equal to the window's attributes and be held within -1 to 1. isOpenJurisdiction must
 * answer code 0 for granted permissions and 1 once a refused request comes back. Each test gets a
 * fresh activity, page and module from setUp. The permission answer is delivered by hand through
 * the page's onRequestPermissionsResult, so the pending reply fills only after that call.
 */
package com.aldemex.mcc.plugin.device;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.JsReply;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceModuleTest {
    private AppCompatActivity activity;
    private WXSDKInstance page;
    private WXModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        page = new WXSDKInstance(activity);
        module = WXModuleInvoker.createModule(DeviceModule.class.getName(), page);
    }

    /**
     * Sets a brightness, reads it back and checks it against the window's value; the argument
     * array holds the JSON object as an escaped string rather than as an object.
     */
    private float brightness(float set) {
        WXModuleInvoker.invoke(module, "setScreenAlwaysBright", "[\"{\\\"brightnessValue\\\":" + set + "}\"]");
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "getScreenBrightness", "[]", reply);
        float value = ((JSONObject) reply.last()).getFloatValue("brightnessValue");
        assertEquals(activity.getWindow().getAttributes().screenBrightness, value, 0);
        return value;
    }

    @Test
    public void setsTheWindowBrightnessWithinMinusOneAndOne() {
        assertEquals(0.4f, brightness(0.4f), 0);
        // 1.7 is above the range and comes back as 1, while -0.3 comes back as -1, not 0.
        assertEquals(1f, brightness(1.7f), 0);
        assertEquals(-1f, brightness(-0.3f), 0);
    }

    private JsReply jurisdiction(String type) {
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "isOpenJurisdiction", "[\"{\\\"type\\\":\\\"" + type + "\\\"}\"]", reply);
        return reply;
    }

    @Test
    public void answersZeroForGrantedPermissionsAndOneForRefusedOnes() {
        // The camera, location and storage permissions are granted up front, so the video,
        // location and file checks answer 0 at once; RECORD_AUDIO is left out, so the audio check
        // has to ask.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
                WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        assertEquals(0, jurisdiction("VideoType").code());
        assertEquals(0, jurisdiction("LocationType").code());
        assertEquals(0, jurisdiction("FileType").code());

        JsReply audio = jurisdiction("AudioType");
        assertTrue(audio.values.isEmpty()); // asked first
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO}, request.requestedPermissions);
        // Denying the request is what makes the pending audio reply arrive, with code 1.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertEquals(1, audio.code());

        // jurisdictionSetting opens the app's own details page in system settings, named by a
        // package: URI.
        WXModuleInvoker.invoke(module, "jurisdictionSetting", "[]", new JsReply());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
