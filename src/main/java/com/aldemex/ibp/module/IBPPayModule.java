package com.aldemex.ibp.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "pay"（组装式微件的支付），由 ApplicationHelper 注册
 */
public class IBPPayModule extends WXModule {
}
