package com.aldemex.weexframe.weex.http;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "stream"（下载流），由 ApplicationHelper 注册
 */
public class YCWXStreamModule extends WXModule {
}
