/*
 * Builds an event from an integer action code plus an optional map of string extras, and lists the
 * action codes and one extras key as constants. A sender creates it with a code, then may attach
 * extras with either addExtra overload. A receiver reads actionType and getExtra, and gets null
 * from getExtra until the first addExtra call creates the map.
 */
package com.aldemex.weexframe.business;

import java.util.HashMap;
import java.util.Map;

/**
 * The codes only need to be distinct from each other. They are not contiguous: 4, 7 and 28 are
 * unused, and 12 is listed out of order.
 */
public class YCEvent {
    /**
     * 修改用户信息
     */
    public static final int ACTION_CHANGE_USER_INFO = 1;

    /**
     * fragment activit
     */
    public static final int ACTION_SERVICE_FRAGMENT_ACTIVE = 2;
    /**
     * 意见反馈等弹出页面关闭
     */
    public static final int ACTION_CLOSE_START_ACTIVITY = 3;

    /**
     * 关闭服务号的扫码
     */
    public static final int ACTION_CLOSE_SCAN_QRCODE = 12;

    /**
     * 切换公司
     */
    public static final int ACTION_WX_SELECTED_COMPANY = 5;

    /**
     * login hide keyborad
     */
    public static final int ACTION_LOGIN_PAGE_HIDE_KEYBORAD = 6;

    /**
     * 显示底部bottom
     */
    public static final int ACTION_SHOW_MAIN_BOTTOM = 8;

    /**
     * 隐藏底部bottom
     */
    public static final int ACTION_HIDE_MAIN_BOTTOM = 9;

    /**
     * 发现页面动态权限参数回调
     */
    public static final int ACTION_SHOP_PERMISSION_RETURN = 10;

    /**
     * 发现页面back
     */
    public static final int ACTION_SHOP_SECOND_BACK_PRESS = 11;

    /**
     * IM登陆成功
     */
    public static final int ACTION_IM_LOGIN_SUCCESS = 13;

    /**
     * nim退出，退出应用回到云曹首页
     */
    public static final int ACTION_QUIT_APP = 14;

    public static final int ACTION_REFRESH_SHOPINFO = 15;

    /**
     * 编辑标签后，返回按钮
     */
    public static final int ACTION_EDIT_LABEL_MENU_BACK = 16;
    /**
     * 关闭标签
     */
    public static final int ACTION_LABEL_CLOSE = 17;

    /**
     * 开启拍照弹出框
     */
    public static final int ACTION_SHOP_TAKE_CAMERA = 18;

    /**
     * 通知Launcher on Pause
     */
    public static final int ACTION_REFRESH_HIDE_BOTTOM = 19;

    /**
     * 通知Launcher on Resume
     */
    public static final int ACTION_REFRESH_SHOW_BOTTOM = 20;

    /**
     * 刷新首页房间状态
     */
    public static final int ACTION_REFRESH_HOME_STATUS = 21;

    /**
     * 隐藏发现页面头部信息
     */
    public static final int ACTION_SHOP_TOP_OTHER_FUNCTION = 22;

    public static final int ACTION_SHOP_HIDE_TOP_OTHER_FUNCTION = 23;

    /**
     * 改变发现页的title,隐藏回退等
     */
    public static final int ACTION_SHOP_TOP_COLLECT_STATUS_FUNCTION = 24;

    /**
     * 注销返回首页
     */
    public static final int ACTION_LOGOUT = 25;

    /**
     * 服务下架
     */
    public static final int ACTION_SERVICE_OFF_SHELVES = 26;

    public static final int ACTION_NEW_VERSION = 27;

    /**
     * 发现页面，跳转到搜索页面
     */
    public static final int ACTION_SEARCH_CHANGE_PARK = 29;

    /**
     * 首页点击切换园区用，与发现界面搜索页切换园区不在同一界面
     */
    public static final int ACTION_SWITCH_PARK = 30;

    /**
     * Key under which a service app key can be stored in the extras through addExtra.
     */
    public static final String EXTRA_KEY_SERVICE_APP_KEY = "service_app_key";

    /**
     * Public and mutable, so receivers read it directly and compare it against the ACTION_
     * constants.
     */
    public int actionType;
    /**
     * Created lazily and stays null for an event that never had an extra added.
     */
    private Map<String, String> extra;

    public YCEvent(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in the event.
     * Returns null when nothing was added.
     */
    public Map<String, String> getExtra() {
        return extra;
    }

    public void addExtra(String key, String value) {
        // Creating the map on first use means events without extras never allocate one.
        if (extra == null) {
            extra = new HashMap<>();
        }
        // A repeated key replaces its earlier value. HashMap also accepts null keys and values.
        extra.put(key, value);
    }

    public void addExtra(String key, int value) {
        // Stores an int as its decimal text, for example 42 becomes "42", so readers must parse it
        // back.
        addExtra(key, String.valueOf(value));
    }

}
