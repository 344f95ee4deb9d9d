package com.aldemex.weexframe.weex.module;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "mcc_ocr"（文字识别），由 ApplicationHelper 注册
 */
public class MCCVKWXOCRModule extends WXModule {
}
