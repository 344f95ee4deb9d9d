/*
 * Boots the application helpers, creates the "mcc_ocr" module by name and checks ocrInit's replies
 * for given and empty keys. It then runs openOCRPage: the camera activity is started for result
 * and shot through the shadow camera, and its result reaches the module through the instance. The
 * reply carries the path of the saved front.jpg.
 */
package com.aldemex.weexframe.weex.module;

import android.support.v7.app.AppCompatActivity;

import com.aldemex.impl.BaiduOCRProviderImplTest;
import com.aldemex.ocr.OcrCameraActivity;
import com.aldemex.weexframe.JsReply;
import com.aldemex.weexframe.base.util.ApplicationHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.YCBaseApplication;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core's mcc_ocr module over the ID-card OCR provider ARouter hands out, called by its registered name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BaiduOCRProviderImplTest.PictureCamera.class)
public class MCCVKWXOCRModuleTest {
    private WXModule module;

    /**
     * Encodes the JSON text as one string argument and returns the last reply, which assumes the
     * method answered before invoke returned.
     */
    private JSONObject call(String method, String json) {
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, method, "[" + JSON.toJSONString(json) + "]", reply);
        return (JSONObject) reply.last();
    }

    @Test
    public void initThenTheFrontSideComesBackAsAPicture() {
        // The context is set before initRunInMainThread, and the module is created by its name
        // only after this init.
        YCBaseApplication.setContext(RuntimeEnvironment.getApplication());
        new ApplicationHelper().initRunInMainThread(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = host.get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        module = WXModuleInvoker.createModule("mcc_ocr", instance);

        assertEquals(JSON.parseObject("{res:1}"), call("ocrInit", "{\"apiKey\":\"ak\",\"secretKey\":\"sk\"}"));
        // Empty keys answer res 0 with a message, while valid keys answer res 1.
        assertEquals(JSON.parseObject("{res:0,msg:'ak or sk is empty'}"), call("ocrInit", "{\"apiKey\":\"\",\"secretKey\":\"\"}"));
        // Right after the failed init, openOCRPage answers res 0 at once.
        assertEquals(0, call("openOCRPage", "{\"front\":true}").getIntValue("res"));
        // Initialising again with valid keys lets the next openOCRPage go on to the camera.
        call("ocrInit", "{\"apiKey\":\"ak\",\"secretKey\":\"sk\"}");

        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "openOCRPage", "[" + JSON.toJSONString("{\"front\":true}") + "]", reply);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OcrCameraActivity.class.getName(), request.intent.getComponent().getClassName());
        // shoot drives the camera page through the PictureCamera shadow named in Config until it
        // sets a result.
        OcrCameraActivity page = BaiduOCRProviderImplTest.shoot(request.intent);
        // Nothing is answered until the activity result is delivered.
        assertTrue(reply.values.isEmpty());
        // the host activity hands its result to the page's modules
        instance.onActivityResult(request.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // With front true, the picture is stored as front.jpg in the activity's files directory.
        String path = new File(activity.getFilesDir(), "front.jpg").getAbsolutePath();
        assertEquals(JSON.parseObject("{res:1,path:" + JSON.toJSONString(path) + "}"), reply.last());
        assertTrue(new File(path).length() > 0);
        host.pause().stop().destroy();
    }
}
