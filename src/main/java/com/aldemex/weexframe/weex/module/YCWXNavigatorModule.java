package com.aldemex.weexframe.weex.module;

import com.wx.aldemex.core.module.VKWXNavigatorModule;

/**
 * Weex 模块 "navigator"（页面导航），由 ApplicationHelper 注册，顶替 WeexCoreManager 先注册的 VKWXNavigatorModule，
 * 导航仍由它完成
 */
public class YCWXNavigatorModule extends VKWXNavigatorModule {
}
