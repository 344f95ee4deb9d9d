package com.aldemex.weexframe.weex.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "cacheMgr"（缓存管理），由 ApplicationHelper 注册
 */
public class CacheManagerModule extends WXModule {
}
