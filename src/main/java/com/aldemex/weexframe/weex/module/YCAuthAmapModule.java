package com.aldemex.weexframe.weex.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "gps"（定位授权），由 ApplicationHelper 注册
 */
public class YCAuthAmapModule extends WXModule {
}
