/*
 * Weex component over a plain View that adds nothing to WXComponent. It also carries a
 * ComponentCreator that registration can call to build instances of it.
 */
package com.aldemex.weexframe.weex.component;

import android.view.View;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.ComponentCreator;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

/**
 * Weex 组件 "vk-wx-richtext" / "webviewrichtext"（富文本），由 ApplicationHelper 以 {@link Creator} 注册
 */
public class RichTextComponent extends WXComponent<View> {

    public RichTextComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Factory handed to component registration; each createInstance call builds a fresh
     * RichTextComponent with the given instance, parent and component data.
     */
    public static class Creator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
            return new RichTextComponent(instance, parent, basicComponentData);
        }
    }
}
