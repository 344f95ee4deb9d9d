/*
 * Public-field holder for a WeChat login or share result, turned into JSON for the page.
 */
package com.aldemex.plugin.wechat;

/**
 * 微信授权登录、分享的返回结果
 */
public class WeChatAuthInfo {
    public String code;
    public String country;
    public String language;
    public String state;
    public String errMsg;
    public int errCode;
    public boolean res;
}
