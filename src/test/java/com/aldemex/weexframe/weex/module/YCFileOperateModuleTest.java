/*
 * Checks the getFileInfo call of the file-operate module through the Weex invoker. A real
 * temporary file and folder each get code 0 with a type in data, plus a length for the file. A
 * path that does not exist, or a parameter with no path key, gets code 1 with a message. Each call
 * collects its replies in a fresh JsReply and reads only the last one.
 */
package com.aldemex.weexframe.weex.module;

import android.support.v7.app.AppCompatActivity;

import com.aldemex.weexframe.JsReply;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class YCFileOperateModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * invoke takes its arguments as JSON array text, so the one JSON string parameter is wrapped
     * in a one-element array. The reply is read straight after the call, with no polling.
     */
    private JSONObject info(WXModule module, String param) {
        JsReply reply = new JsReply();
        WXModuleInvoker.invoke(module, "getFileInfo", new JSONArray().fluentAdd(param).toJSONString(), reply);
        return (JSONObject) reply.last();
    }

    @Test
    public void describesAFileAFolderAndRefusesMissingOnes() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WXModule module = WXModuleInvoker.createModule(YCFileOperateModule.class.getName(), new WXSDKInstance(activity));
        File file = folder.newFile("a.txt");
        // Writing 42 zero bytes gives the file a known size for the length check below.
        Files.write(file.toPath(), new byte[42]);

        JSONObject reply = info(module, "{\"path\":\"" + file.getPath() + "\"}");
        assertEquals(0, reply.getIntValue("code"));
        assertEquals("file", reply.getJSONObject("data").getString("type"));
        assertEquals(42, reply.getJSONObject("data").getLongValue("length"));
        assertEquals("directory", info(module, "{\"path\":\"" + folder.getRoot() + "\"}").getJSONObject("data").getString("type"));

        // A child of the temporary root that was never created, so the path cannot exist.
        reply = info(module, "{\"path\":\"" + folder.getRoot() + "/none\"}");
        assertEquals(1, reply.getIntValue("code"));
        assertEquals("文件不存在", reply.getString("msg"));
        // An object with no path key at all is refused with a different message from a missing
        // file.
        assertEquals("参数错误", info(module, "{}").getString("msg"));
    }
}
