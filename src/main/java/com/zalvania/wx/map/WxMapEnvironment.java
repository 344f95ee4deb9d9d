package com.zalvania.wx.map;

/**
 * 微信地图环境
 */
public class WxMapEnvironment {

    /**
     * 版本
     */
    public final static String VERSION = "2.4";
}
