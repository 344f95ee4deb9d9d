/*
 * Weex component backed by a plain View; the constructor only forwards the instance, parent
 * container and component data to WXComponent, and nothing else is added.
 */
package com.aldemex.weexframe.weex.component;

import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

/**
 * Weex 组件 "piechartcomponent"（饼图），由 ApplicationHelper 注册
 */
public class PieChartComponent extends WXComponent<View> {

    public PieChartComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
