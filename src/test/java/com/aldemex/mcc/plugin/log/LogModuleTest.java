/*
 * Calls each of the four logging methods of the log module through the bridge and checks that a
 * log entry at the matching Android level carries the message.
 */
package com.aldemex.mcc.plugin.log;

import android.util.Log;

import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogModuleTest {

    @Test
    public void eachLevelReachesTheLog() {
        // LogHelper is initialised before the module is created, and the module is given a null
        // page.
        LogHelper.init(false);
        WXModule module = WXModuleInvoker.createModule(LogModule.class.getName(), null);
        String[] methods = {"logDebug", "logInfo", "logWarn", "logError"};
        int[] levels = {Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
        for (int i = 0; i < methods.length; i++) {
            // Clearing for each method keeps an entry from an earlier level from satisfying a
            // later assertion.
            ShadowLog.clear();
            WXModuleInvoker.invoke(module, methods[i], "[\"line " + i + "\"]");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            int level = levels[i];
            String text = "line " + i;
            assertTrue(methods[i], logs.stream().anyMatch(l -> l.type == level && l.msg.contains(text)));
        }
    }
}
