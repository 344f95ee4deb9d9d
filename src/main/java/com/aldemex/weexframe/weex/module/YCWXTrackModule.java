package com.aldemex.weexframe.weex.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "analytics"（埋点统计），由 ApplicationHelper 注册
 */
public class YCWXTrackModule extends WXModule {
}
