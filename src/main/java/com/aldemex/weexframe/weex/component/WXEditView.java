/*
 * Weex component backed by a plain View; its constructor only forwards the instance, parent and
 * component data to WXComponent, and the class adds nothing more.
 */
package com.aldemex.weexframe.weex.component;

import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

/**
 * Weex 组件 "input"（自定义键盘的输入框），由 ApplicationHelper 注册
 */
public class WXEditView extends WXComponent<View> {

    public WXEditView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
