/*
 * Weex component over a plain View whose constructor only passes the instance, parent container
 * and component data on to WXComponent; it adds no behaviour of its own.
 */
package org.solmera.plugin.pdfreader;

import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

/**
 * Weex 组件 "pdfReader"（文档预览），由 ApplicationHelper 注册
 */
public class PDFReaderComponent extends WXComponent<View> {

    public PDFReaderComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
