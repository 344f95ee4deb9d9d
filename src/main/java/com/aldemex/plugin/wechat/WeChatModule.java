package com.aldemex.plugin.wechat;

import io.reactivex.subjects.PublishSubject;

import org.apache.weex.common.WXModule;

/**
 * 微信相关的 Weex 模块：WXEntryActivity 把微信的返回结果发到 subject
 */
public class WeChatModule extends WXModule {

    /**
     * 微信开放平台的 AppID（发布时替换）
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final PublishSubject<WeChatAuthInfo> subject = PublishSubject.create();
}
