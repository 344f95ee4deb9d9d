package com.aldemex.weexframe.weex.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "getAccessToken"（获取登录令牌），由 ApplicationHelper 注册
 */
public class GetAccessTokenModule extends WXModule {
}
