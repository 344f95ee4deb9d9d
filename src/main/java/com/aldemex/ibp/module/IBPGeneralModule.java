package com.aldemex.ibp.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "general"（组装式微件的通用能力），由 ApplicationHelper 注册
 */
public class IBPGeneralModule extends WXModule {
}
