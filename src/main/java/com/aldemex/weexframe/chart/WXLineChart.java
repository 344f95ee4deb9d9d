/*
 * Weex component hosting a plain View. Its only member passes the instance, parent and component
 * data straight to WXComponent, so it adds no drawing or behaviour of its own.
 */
package com.aldemex.weexframe.chart;

import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

/**
 * Weex 组件 "lineChartComponent"（折线图），由 ApplicationHelper 注册
 */
public class WXLineChart extends WXComponent<View> {

    public WXLineChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
