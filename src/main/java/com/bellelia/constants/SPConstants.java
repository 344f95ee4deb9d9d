/*
 * String keys for locally cached values: tokens and login expiry, first-run and guide flags,
 * agreement versions, user and company profile, IM sign-in, push registration ids, notification
 * tap data and location. Saved entries are found by each constant's string value, not its Java
 * name, so changing a value leaves earlier saved entries behind under the old text.
 */
package com.bellelia.constants;

/**
 * 本地缓存 key
 */

public class SPConstants {

    /**
     * Names the cache store itself rather than any entry in it.
     */
    public static final String SHARED_NAME = "WEEX_FRAME";

    public static final String KEY_NEW_VERSION_NAME = "KEY_NEW_VERSION_NAME";

    /**
     * token相关常量定义
     */
    public static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
    public static final String KEY_REFRESH_TOKEN_TYPE = "KEY_REFRESH_TOKEN_TYPE";
    public static final String KEY_ACCESS_TOKEN_TYPE = "KEY_ACCESS_TOKEN_TYPE";
    public static final String KEY_LOGIN_EXPIRY_TIME = "KEY_LOGIN_EXPIRY_TIME";

    /**
     * Its stored text reads KEY_IS_FIRST_OPEN, which differs from the constant's name; search for
     * that text when tracing saved data.
     */
    public static final String KEY_IS_FIRST_OEPN = "KEY_IS_FIRST_OPEN";

    /**
     * The version suffix is part of the key, so a flag saved under it is separate from one saved
     * under any other suffix.
     */
    public static final String KEY_ALREADY_DISPLAY_GUIDE_V1140 = "KEY_ALREADY_DISPLAY_GUIDE_V1140";

    public static final String KEY_MAIN_APP_LAST_VERSION = "KEY_MAIN_APP_LAST_VERSION";

    public static final String KEY_PRIVACY_POLICY_VERSION = "KEY_PRIVACY_POLICY_VERSION";
    public static final String KEY_SERVICE_AGREEMENT_VERSION = "KEY_SERVICE_AGREEMENT_VERSION";
    public static final String KEY_PROTECTION_RULES_VERSION = "KEY_PROTECTION_RULES_VERSION";

    public static final String KEY_IGNORE_VERSION = "KEY_IGNORE_VERSION";
    public static final String KEY_ALREADY_READ_VERSION_NAME = "KEY_ALREADY_READ_VERSION_NAME";
    /**
     * 通知栏点击
     */
    public static final String KEY_NOTIFICATION_ROUTE_STR = "KEY_NOTIFICATION_CHAT_ROUTE_STR";
    /**
     * KEY_NOTIFICATION_ROUTE_STR above stores under text containing CHAT, which its name lacks;
     * together with these two keys, it holds the data from a notification tap.
     */
    public static final String KEY_NOTIFICATION_CHAT_TYPE_STR = "KEY_NOTIFICATION_CHAT_TYPE_STR";
    public static final String KEY_NOTIFICATION_IDENTITY_ID = "KEY_NOTIFICATION_IDENTITY_ID";


    /**
     * Kept apart from KEY_USER_NAME below; the two are separate entries.
     */
    public static final String KEY_REALLY_USER_NAME = "KEY_REALLY_USER_NAME";

    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_COMPANY_ID = "KEY_COMPANY_ID";
    /**
     * The stored text has two underscores after KEY, unlike the constant name.
     */
    public static final String KEY_MOBILE_PHONE = "KEY__MOBILE_PHONE";
    public static final String KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT";
    public static final String KEY_COMPANY_NAME = "KEY_COMPANY_NAME";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_PHOTO = "KEY_USER_PHOTO";
    /**
     * IM
     **/
    public static final String KEY_IM_SIGN = "KEY_IM_SIGN";
    public static final String KEY_IM_IDENTITY_ID = "KEY_IM_IDENTITY_ID";
    /**
     * 是否从发送msg过来的
     **/
    public static final String KEY_IS_FROM_SEND_MSG = "KEY_IS_FROM_SEND_MSG";
    public static final String KEY_MSG_DATA_JSON = "KEY_MSG_DATA_JSON";

    /**
     * 华为推送id
     **/
    public static final String KEY_HUAWEI_REGISTER_ID = "KEY_HUAWEI_REGISTER_ID";
    /**
     * 小米推送id
     **/
    public static final String KEY_MI_REGISTER_ID = "KEY_MI_REGISTER_ID";
    /**
     * 魅族推送id
     **/
    public static final String KEY_MEIZU_REGISTER_ID = "KEY_MEIZU_REGISTER_ID";

    /**
     * OPPO推送id
     **/
    public static final String KEY_OPPO_PUSH_REGISTER_ID = "KEY_OPPO_PUSH_REGISTER_ID";


    /**
     * vivo推送id
     **/
    public static final String KEY_VIVO_PUSH_REGISTER_ID = "KEY_VIVO_PUSH_REGISTER_ID";
    /**
     * 腾讯im登录是否成功
     **/
    public static final String KEY_TIM_LOGIN_SUCCESS = "KEY_TIM_LOGIN_SUCCESS";

    /**
     * 声音震动引导
     */
    //声音震动connect弹窗提醒
    public static final String KEY_NOTIFICATION_SWITCH = "KEY_NOTIFICATION_SWITCH";
    //声音震动设置界面的绿色提示"对消息震动通知的震动效果进行了修改，点击预览"
    public static final String KEY_SHOW_PREFERENCE_SETTINGS_REMIND = "KEY_SHOW_PREFERENCE_SETTINGS_REMIND";


    /**
     * 经纬度
     */
    public static final String KEY_LAT = "KEY_LAT";
    /**
     * KEY_LAT and this key store latitude and longitude as two separate entries.
     */
    public static final String KEY_LON = "KEY_LON";
}
