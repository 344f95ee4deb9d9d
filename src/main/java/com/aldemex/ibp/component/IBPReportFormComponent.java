/*
 * Weex component class with nothing but a pass-through constructor: the instance, parent container
 * and component data go unchanged to WXComponent, which supplies all behavior.
 */
package com.aldemex.ibp.component;

import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

/**
 * Weex 组件 "ibpReportFormView"（组装式微件的报表），由 ApplicationHelper 注册
 */
public class IBPReportFormComponent extends WXComponent<View> {

    public IBPReportFormComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
