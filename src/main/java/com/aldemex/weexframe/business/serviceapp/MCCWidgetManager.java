/*
 * Holds a single static debug flag, written through setDebug.
 */
package com.aldemex.weexframe.business.serviceapp;

/**
 * 微件管理：ApplicationHelper 启动时设置是否为调试模式
 */
public class MCCWidgetManager {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
