package com.aldemex.ibp.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "toast"（组装式微件的提示），由 ApplicationHelper 注册
 */
public class IBPToastModule extends WXModule {
}
