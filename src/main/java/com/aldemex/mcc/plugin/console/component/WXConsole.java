/*
 * Weex module whose two entry points both run on the UI thread: show opens ConsoleDialogFragment
 * through the page's support fragment manager, and addLog forwards entries to the static
 * LogDispatcher.
 */
package com.aldemex.mcc.plugin.console.component;

import android.support.v4.app.FragmentActivity;

import com.aldemex.mcc.plugin.console.model.log.LogDispatcher;
import com.aldemex.mcc.plugin.console.view.console.ConsoleDialogFragment;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

/**
 * 调试控制台（全局 module "mcc_console"）：页面把日志写进 LogDispatcher，并可打开控制台查看
 */
public class WXConsole extends WXModule {

    /**
     * 打开控制台，页面需在 FragmentActivity 中
     */
    @JSMethod(uiThread = true)
    public void show() {
        // Throws ClassCastException when the page's context is not a FragmentActivity.
        ConsoleDialogFragment.showDialog(((FragmentActivity) mWXSDKInstance.getContext()).getSupportFragmentManager());
    }

    /**
     * @param type LogDispatcher.TYPE_NORMAL(1) / TYPE_ERROR(2) / TYPE_CRASH(3)
     */
    @JSMethod(uiThread = true)
    public void addLog(int type, String log) {
        LogDispatcher.addLog(type, log);
    }
}
