package org.solmera.plugin.normalpicker;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "normalPicker"（普通选择器），由 ApplicationHelper 注册
 */
public class NormalPickerModule extends WXModule {
}
