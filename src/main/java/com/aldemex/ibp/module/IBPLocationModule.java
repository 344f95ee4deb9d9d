package com.aldemex.ibp.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "location"（组装式微件的定位），由 ApplicationHelper 注册
 */
public class IBPLocationModule extends WXModule {
}
