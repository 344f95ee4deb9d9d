// Stand-in for the Weex runtime (Apache Weex), which no registry serves: called members only.
package org.apache.weex.ui;

import org.apache.weex.WXSDKInstance;

import org.apache.weex.ui.component.WXComponent;

/** The renderer's registry of the components on each page. */
public class WXRenderManager {

    /** The component with this ref on the page with this instance id, or null. */
    public WXComponent getWXComponent(String instanceId, String ref) {
        return WXSDKInstance.findComponent(instanceId, ref);
    }
}
