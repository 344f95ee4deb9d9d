package com.aldemex.ibp.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "sms"（组装式微件的短信），由 ApplicationHelper 注册
 */
public class IBPSmsModule extends WXModule {
}
