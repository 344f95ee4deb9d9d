package com.wx.aldemex.core.module;

/**
 * SD 卡调试模式（从 /sdcard/weex/dist 读取页面）：发布版关闭
 */
public class SDCardDebugHelper {

    public static boolean isSDCardDebug() {
        return false;
    }
}
