// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex;

import org.apache.weex.adapter.IWXAccessibilityRoleAdapter;
import org.apache.weex.ui.WXRenderManager;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private volatile IWXAccessibilityRoleAdapter accessibilityRoleAdapter;
    private final WXRenderManager renderManager = new WXRenderManager();

    private WXSDKManager() {
    }

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public WXRenderManager getWXRenderManager() {
        return renderManager;
    }

    public void setAccessibilityRoleAdapter(IWXAccessibilityRoleAdapter adapter) {
        this.accessibilityRoleAdapter = adapter;
    }

    public IWXAccessibilityRoleAdapter getAccessibilityRoleAdapter() {
        return accessibilityRoleAdapter;
    }

    /** The JS engine's memory trim; there is no engine here, so nothing to do. */
    public void notifyTrimMemory() {
    }

    /** The JS engine's code-cache flush; there is no engine here, so nothing to do. */
    public void notifySerializeCodeCache() {
    }
}
