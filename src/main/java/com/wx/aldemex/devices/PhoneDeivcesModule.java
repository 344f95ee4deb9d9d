package com.wx.aldemex.devices;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "phone"（手机设备），由 ApplicationHelper 注册
 */
public class PhoneDeivcesModule extends WXModule {
}
