package com.aldemex.weexframe.weex.module;

import org.solmera.plugin.amap.VKWXAmapModule;

/**
 * Weex 模块 "gps"（定位授权），由 ApplicationHelper 注册：即高德定位的 VKWXAmapModule
 */
public class YCAuthAmapModule extends VKWXAmapModule {
}
