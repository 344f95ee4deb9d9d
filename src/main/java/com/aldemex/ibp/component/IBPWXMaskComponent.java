/*
 * Weex component class with a single constructor forwarding the SDK instance, parent container and
 * component data to WXComponent, with no overrides, so the base class governs everything.
 */
package com.aldemex.ibp.component;

import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

/**
 * Weex 组件 "mask"（组装式微件的遮罩），由 ApplicationHelper 注册
 */
public class IBPWXMaskComponent extends WXComponent<View> {

    public IBPWXMaskComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
