package com.aldemex.plugin.camera;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "camera"（拍照插件），由 ApplicationHelper 注册
 */
public class WXCameraModule extends WXModule {
}
