package com.aldemex.ibp.module;

import com.wx.aldemex.core.module.ToastModule;

/**
 * Weex 模块 "toast"（组装式微件的提示），由 ApplicationHelper 注册，顶替 WeexCoreManager 先注册的 ToastModule，
 * 提示仍由它完成
 */
public class IBPToastModule extends ToastModule {
}
