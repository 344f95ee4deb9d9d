package com.aldemex.ibp.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "localSearch"（组装式微件的周边搜索），由 ApplicationHelper 注册
 */
public class IBPPOIModule extends WXModule {
}
