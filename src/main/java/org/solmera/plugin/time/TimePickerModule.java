package org.solmera.plugin.time;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "timePicker"（时间选择器），由 ApplicationHelper 注册
 */
public class TimePickerModule extends WXModule {
}
