/*
 * Holds the app's shared constant values in static nested groups: INTENT_KEY strings whose values
 * equal their own field names, MAIN_ACTIVITY int codes plus one action string, CACHE_TYPE int
 * codes from 1 to 9, and TRACK_EVENT_ID strings with mixed-case values. Nothing here runs any
 * logic; callers read fields by path, for example Constants.CACHE_TYPE.CACHE_TYPE_BANNER. Every
 * field except MAX_USER_SERVICE_COUNT is static final with a literal value, so Java copies the
 * value into each class that reads it, and changing one needs those readers recompiled.
 */
package com.aldemex.weexframe.util;

/**
 * Contains only static members and nested classes, so it is used by name without creating an
 * instance; each group is reached as Constants.GROUP.FIELD.
 */
public class Constants {

    /**
     * Unlike every other field here it is not final, so any code may reassign it at runtime and
     * readers see the current value rather than a copy of 23 made when they were compiled.
     */
    public static int MAX_USER_SERVICE_COUNT = 23;  // 微应用(服务入口)最大数量
    /**
     * Intent extra key文件
     */
    public static class INTENT_KEY {

        /*是否需要程序回收重启*/
        public static final String KEY_MAIN_RECOVER = "KEY_MAIN_RECOVER";
        /*恢复后重定位TAB*/
        public static final String KEY_MAIN_RECOVER_TAB_INDEX = "KEY_MAIN_RECOVER_TAB_INDEX";

        /*app入口通知登录广播*/
        public static final String ACTION_LOGIN_PAGE_FINISH  = "ACTION_LOGIN_PAGE_FINISH";

        /**
         * Each key in INTENT_KEY has a string value equal to its field name, and field names in
         * one class are unique, so no two keys here share a value and they cannot overwrite each
         * other when used together in one key-value container.
         */
        public static final String KEY_YC_PAY_EXPIRE_TIME = "KEY_YC_PAY_EXPIRE_TIME";

        public static final String KEY_YC_PAY_PARK_CODE = "KEY_YC_PAY_PARK_CODE";

        public static final String KEY_YC_PAY_PARK_ID = "KEY_YC_PAY_PARK_ID";
        // 虚拟卡-订单支付参数
        public static final String KEY_YC_PAY_SAVE_PARAMS = "KEY_YC_PAY_SAVE_PARAMS";
        /**
         * Differs from KEY_YC_PAY_SAVE_PARAMS only by the SAVE_ part, so a value stored under one
         * key is not found when read with the other.
         */
        public static final String KEY_YC_PAY_PARAMS = "KEY_YC_PAY_PARAMS";//虚拟卡支付
        //微信支付参数集合
        public static final String KEY_WX_PAY_INFO = "KEY_WX_PAY_INFO";

        /**
         * LATITUDE, LONGITUDE and CITY carry no KEY_ prefix; their values are the bare upper-case
         * words, and a lookup must use exactly those strings.
         */
        public static final String LATITUDE="LATITUDE";

        public static final String LONGITUDE="LONGITUDE";

        public static final String CITY="CITY";

        // 闪屏页是否需要自动登录，true 会自动登录 false 不会自动登录
        public static final String HOME_PAGE_AUTO_LOGIN="HOME_PAGE_AUTO_LOGIN";

        /**
         * KEY_PAY_INFO and KEY_WX_PAY_INFO are separate keys; data put under one is not visible
         * through the other.
         */
        public static final String KEY_PAY_INFO = "KEY_PAY_INFO";

        public static final String SEARCH_SELECT_PARK = "SEARCH_SELECT_PARK";


        /**
         * A new key added to this search-result group needs a value not already used anywhere in
         * INTENT_KEY to keep the no-collision rule above.
         */
        public static final String DISPLAY_ALL_SEARCH_RESULT="DISPLAY_ALL_SEARCH_RESULT";
        public static final String DISPLAY_ALL_SEARCH_RESULT_TYPE = "DISPLAY_ALL_SEARCH_RESULT_TYPE";
        public static final String ALL_SEARCH_RESULT_DATA = "ALL_SEARCH_RESULT_DATA";
        public static final String DISPLAY_ALL_SEARCH_RESULT_TITLE = "DISPLAY_ALL_SEARCH_RESULT_TITLE";
        public static final String DISPLAY_ALL_SEARCH_CONDITION = "DISPLAY_ALL_SEARCH_CONDITION";

        public static final String SEARCH_PAGE_REAL_TIME = "SEARCH_PAGE_REAL_TIME";
        public static final String SEARCH_PAGE_EXTRA_DATA = "SEARCH_PAGE_EXTRA_DATA";
        public static final String SEARCH_PAGE_COMPANY_NAME = "SEARCH_PAGE_COMPANY_NAME";
        public static final String SEARCH_PAGE_COMPANY_ID = "SEARCH_PAGE_COMPANY_ID";
        public static final String SEARCH_PAGE_HINT = "SEARCH_PAGE_HINT";
        public static final String SEARCH_PAGE_FROM_NAME = "SEARCH_PAGE_FROM_NAME";
        public static final String TO_SEARCH_PAGE_TYPE = "TO_SEARCH_PAGE_TYPE";

        public static final String OPEN_LOGIN_PAGE = "OPEN_LOGIN_PAGE";
        public static final String HOME_PAGE_FROM_TYPE = "HOME_PAGE_FROM_TYPE";
        public static final String QUIT_APP = "QUIT_APP";

        public static final String KEY_GUIDE_SOURCE_LAUNCHER = "KEY_GUIDE_SOURCE_LAUNCHER";
    }

    /**
     * Main 界面的常量
     */
    public static final class MAIN_ACTIVITY {
        /**
         * The MAIN_FROM_* codes are 1, 2, 4, 5, 6 and 7; no constant here uses 3, and since all
         * are distinct a receiver can tell sources apart with a switch, so a new code must pick an
         * unused value.
         */
        public static final int MAIN_FROM_LOGIN = 1;
        public static final int MAIN_FROM_SELECT_PARK = 2;
        public static final int MAIN_FROM_START_ACTIVITY = 4;
        public static final int MAIN_FROM_OPEN_NOTIFICATION = 5;
        public static final int MAIN_FROM_LAUNCHER = 6;
        public static final int MAIN_FROM_CLICK_GUIDE = 7;

        /**
         * Unlike the int codes beside it, this member is a String whose value equals its name, so
         * it cannot be compared with the MAIN_FROM_* codes.
         */
        public static final String MAIN_ACTION_CHAT = "MAIN_ACTION_CHAT";
    }

    /**
     * 缓存类别
     */
    public static class CACHE_TYPE {
        /**
         * Cache type codes run without gaps from 1 to 9 and are all distinct; the next free value
         * is 10.
         */
        public static final int CACHE_TYPE_BANNER = 1;
        public static final int CACHE_TYPE_HOME_NOTICE = 2;
        public static final int CACHE_TYPE_PARK_WEATHER = 3;
        public static final int CACHE_TYPE_IOC_PARK_WEATHER = 4;
        public static final int CACHE_TYPE_HOME_ACTIVE = 5;
        /**
         * The V2 variant has its own code 6, so anything keyed by code 5 is not shared with it.
         */
        public static final int CACHE_TYPE_HOME_ACTIVE_V2 = 6;
        public static final int CACHE_TYPE_SERVICE_CATEGORY = 7;
        /**
         * The two *_SWITCH codes, 8 and 9, are separate from the banner code 1 and the service
         * category code 7.
         */
        public static final int CACHE_TYPE_BANNER_SWITCH = 8;
        public static final int CACHE_TYPE_SERVICE_CATEGORY_SWITCH = 9;
    }

    //埋点统一ID
    public static class TRACK_EVENT_ID {

        //======首页======
        public static final String SEARCH_FROM_MAINPAGE = "Search_From_MainPage";	        //从首页进入搜索界面
        /**
         * Event ID values do not match the field names: they use mixed case with underscores, so
         * any code matching events must use the string value exactly as written, including case.
         */
        public static final String HOME_PARKCARD_PASS_CODE = "Home_ParkCard_Pass_Code";	    //从快捷菜单进入停车——点击通行码
        public static final String HOME_PARKCARD_PAY_CODE = "Home_ParkCard_Pay_Code";      //从快捷菜单进入停车——点击缴费码
        public static final String HOME_SCAN_QR_CODE = "Home_Scan_QR_Code";                //从快捷菜单进入扫一扫——点击扫码功能
        public static final String HOME_BANNER = "Home_Banner";                            //从app首页点击轮播图打开应用
        public static final String HOME_ACTIVE_MORE = "Home_Active_More";                  //从app首页点击近期活动更多
        /**
         * These three version-prompt IDs use CamelCase with no underscores, unlike the other IDs
         * in this class.
         */
        public static final String IGNORE_VERSION = "IgnoreVersion";                       //忽略此版本，下次不再提示
        public static final String CANCEL_VERSION_UPDATE = "CancelVersionUpdate";       //取消版本更新 ,
        public static final String AGREE_VERSION_UPDATE = "AgreeVersionUpdate";       //同意版本更新 ,

        //======我的页面======
        public static final String MY_QR = "My_QR";                     //【APP】我-我的二维码

        //======消息页面======
        public static final String SEARCH_FROM_MESSAGE_LIST = "Search_From_Message_List";  //从消息列表搜索
        public static final String SEARCH_GROUP_CHAT = "Search_Group_Chat";                //从群聊新建列表搜索
        public static final String CREATE_COMPANY_GROUP_CHAT = "Create_Company_Group_Chat";//新建企业群聊
        public static final String CREATE_NORMAL_GROUP_CHAT = "Create_Normal_Group_Chat";  //新建普通群聊


        //======通讯录页面======
        public static final String SEARCH_FROM_CONTACT_LIST = "Search_From_Contact_List";                //从通讯录搜索
        public static final String SEARCH_FROM_COMPANY_CONTACT_LIST = "Search_From_Company_Contact_List";//从企业通讯录搜索
        /**
         * The value ends in a lower-case "list", unlike the "List" in the two IDs above; Java
         * string comparison is case-sensitive, so the two spellings count as different values.
         */
        public static final String SEARCH_FROM_SERVICE_NUMBER_LIST = "Search_From_Service_Number_list";  //从服务号搜索
        public static final String SEARCH_CONTACT_LIST = "Search_Contact_List";                          //从服务号进入通讯录
        public static final String CONTACTS_COMPANY_CONTACTS = "Contacts_Company_Contacts";               //从通讯录列表进入企业通讯录
        public static final String CONTACTS_COMPANY_LIST = "Contacts_Company_List";                       //从通讯录列表进入企业列表
        public static final String CONTACTS_GROUP_CHAT = "Contacts_Group_Chat";                          //从通讯录列表进入群聊
        public static final String CONTACTS_SERVICE_ACCOUNT = "Contacts_Service_Account";                 //从通讯录列表进入服务号

        //======发现页面======
        public static final String SEARCH_DISCOVER = "Search_Discover";              //从发现以及广场页面搜索
        public static final String YC_FEEDBACK = "YC_Feedback";                     //意见反馈


        //======主页搜索页面======
        public static final String SEARCH_ALL = "Search_All";                                //搜索全部
        /**
         * All values in TRACK_EVENT_ID are distinct, including these five that share the Search_
         * prefix with other search events in this class.
         */
        public static final String SEARCH_FRIEND = "Search_Friend";                          //搜索聊天同好
        public static final String SEARCH_COMPANY = "Search_Company";                        //搜索单位同事
        public static final String SEARCH_MESSAGE = "Search_Message";                        //搜索消息
        public static final String SEARCH_SERVICE = "Search_Service";                        //搜索服务


        //======通讯录页面======
        public static final String ADD_FRIEND = "Add_Friend";                                                   //【APP】添加好友
        /**
         * The four Add_Friend_Search_* IDs share one prefix and differ only in the search-mode
         * suffix.
         */
        public static final String ADD_FRIEND_SEARCH_MOBILE_NUMBER = "Add_Friend_Search_Mobile_Number";         //【APP】添加好友搜索——手机号搜索
        public static final String ADD_FRIEND_SEARCH_NICKNAME = "Add_Friend_Search_Nickname";                   //【APP】添加好友搜索——昵称搜索
        public static final String ADD_FRIEND_SEARCH_COMPANY_CONTACTS = "Add_Friend_Search_Company_Contacts";   //【APP】添加好友搜索——企业通讯录搜索
        public static final String ADD_FRIEND_SEARCH_OTHER_COMPANY = "Add_Friend_Search_Other_Company";         //【APP】添加好友搜索——其他企业搜索
        public static final String SEARCH_COLLEAGUE = "Search_Colleague";                                       //搜索通讯录中的同事
        public static final String OPEN_ACTIVE = "Open_Active";                                                 //【APP-首页】 活动入口点击
        public static final String OPEN_NOTICE = "Open_Notice";                                                 //【APP-首页】 通知入口点击

         //======停车卡相关======
        public static final String PARKCARD_OPEN = "ParkCard_Open";                         //【APP】停车-开通
        public static final String PARKCARD_CHARGE = "ParkCard_Charge";                     //【APP】停车-我要充值


        //======电商入口======
        public static final String E_COMMERCE_ENTRY = "E_Commerce_Entry";                  //电商-点击入口


    }


}
