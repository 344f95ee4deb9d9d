package com.aldemex.ibp.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "IBPShare"（组装式微件的分享），由 ApplicationHelper 注册
 */
public class IBPWXShareModule extends WXModule {
}
