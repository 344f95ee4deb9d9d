/*
 * JS methods, run on the UI thread, that look up a component by ref in the calling Weex instance.
 * When that component is a GardenerWXWeb, they pass it a back, forward or reload action constant
 * through setAction.
 */
package com.aldemex.weexframe.weex.module;

import com.aldemex.weexframe.weex.component.GardenerWXWeb;

import org.apache.weex.WXSDKManager;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;
import org.apache.weex.ui.component.WXComponent;

/**
 * gardenerwebview：按组件 ref 让页面中的 gardenerweb 后退、前进、刷新
 */
public class GardenerWXWebViewModule extends WXModule {

    @JSMethod(uiThread = true)
    public void goBack(String ref) {
        action(ref, GardenerWXWeb.GO_BACK);
    }

    @JSMethod(uiThread = true)
    public void goForward(String ref) {
        action(ref, GardenerWXWeb.GO_FORWARD);
    }

    @JSMethod(uiThread = true)
    public void reload(String ref) {
        action(ref, GardenerWXWeb.RELOAD);
    }

    private void action(String ref, String action) {
        if (mWXSDKInstance == null) {
            return;
        }
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager()
                .getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // A ref that resolves to nothing or to another component type is ignored without any
        // reply.
        if (component instanceof GardenerWXWeb) {
            ((GardenerWXWeb) component).setAction(action);
        }
    }
}
