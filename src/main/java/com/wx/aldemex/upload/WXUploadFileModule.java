package com.wx.aldemex.upload;

import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "fileUpload"（文件上传），由 ApplicationHelper 注册
 */
public class WXUploadFileModule extends WXModule {
}
