package com.aldemex.weexframe.weex.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "yc_invoice"（发票），由 ApplicationHelper 注册
 */
public class InvoiceModule extends WXModule {
}
