package com.aldemex.weexframe.weex.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "navigator"（页面导航），由 ApplicationHelper 注册
 */
public class YCWXNavigatorModule extends WXModule {
}
