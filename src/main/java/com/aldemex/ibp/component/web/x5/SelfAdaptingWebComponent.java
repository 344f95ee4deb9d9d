/*
 * Weex component class whose sole member is a constructor handing the SDK instance, parent
 * container and component data to WXComponent, so its behavior is entirely that base class's.
 */
package com.aldemex.ibp.component.web.x5;

import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

/**
 * Weex 组件 "vkweb"（组装式微件的自适应网页），由 ApplicationHelper 注册
 */
public class SelfAdaptingWebComponent extends WXComponent<View> {

    public SelfAdaptingWebComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
