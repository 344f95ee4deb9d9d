/*
 * Central list of server endpoints. Every endpoint except FILE_API_HOST is an absolute URL formed
 * by appending a service path to API_HOST, sometimes through a private per-service prefix, and
 * getGatewayUseUrl turns such a URL back into the bare path. Each field is a static final String
 * built only from literals and other such constants, which makes it a compile-time constant. The
 * Java compiler therefore copies its value into any class that reads it, and those classes must be
 * recompiled when a value here changes.
 */
package com.bellelia.constants;

public class URLConstants {

    /**
     * Must keep its trailing slash, because the suffixes appended directly to it, such as
     * uaa/sns/userinfo, start without one. Without the slash, host and path would run together,
     * and getGatewayUseUrl strips exactly this text, including the slash.
     */
    public static final String API_HOST ="https://api.platform.example/";



    /**
     * 格式化 API URL,去掉 API_HOST 前缀
     */
    public static String getGatewayUseUrl(String url) {
        // Starts empty and is reassigned on every branch below. The method therefore returns empty
        // for null, the bare path for URLs on API_HOST, and the input unchanged otherwise.
        String urlResult = "";
        if (url == null) {
            urlResult = "";
        } else {
            // Only an exact, case-sensitive prefix match is stripped: API_HOST +
            // "uaa/sns/userinfo" becomes uaa/sns/userinfo, while a FILE_API_HOST URL or a relative
            // path is returned as given.
            if (url.startsWith(API_HOST)) {
                urlResult = url.substring(API_HOST.length());
            } else {
                urlResult = url;
            }
        }
        return urlResult;
    }

    /**
     * 获取  Token URL
     */
    public static String getGetAccessTokenUrl() {
        return API_HOST + "uaa/sns/oauth2/access_token";
    }

    public static String getRefreshTokenUrl() {
        // Yields the same string as REFRESH_TOKEN_URL further down, so code using either one
        // reaches the same endpoint; changing only one of them would split the two.
        return API_HOST + "uaa/sns/oauth2/refresh_token";
    }

    /**
     * 获取第三方用户信息
     */
    public static String getGetThirdGetUserInfoUrl() {
        return API_HOST + "uaa/sns/userinfo";
    }

    /**
     * 获取用户code
     */
    public static String getGetUserAuthorizeUrl() {
        // The authorize endpoint sits under uaa/connect, unlike the other OAuth getters, which sit
        // under uaa/sns.
        return API_HOST + "uaa/connect/oauth2/authorize";
    }

    /**
     * 获取用户基本信息
     */
    public static String getGetUserinfoBySsotokenUrl() {
        return API_HOST + "uaa/iam/getSSOToken";
    }

    /**
     * Built on API_HOST like the rest, so getGatewayUseUrl(GATEWAY) yields gateway/parallel.
     */
    public static final String GATEWAY = API_HOST + "gateway/parallel";

    public static final String SEARCH_USER_BY_NAME = API_HOST + "platformservice/orgUserInfo/searchUserByName";

    /**
     * The three QR code endpoints come from different services: platformservice for the plain and
     * the offline visitor code, and payservice for the payment code.
     */
    public static final String GET_QRCODE_URL = API_HOST + "platformservice/qrCodeInfo/getQrcode";

    public static final String GET_QRCODE_FOR_VISITOR_URL = API_HOST + "platformservice/qrCodeInfo/v1/offlineQrcode";

    public static final String GET_QRCODE_FOR_PAY_URL = API_HOST + "payservice/pkcard/queryQrcode";

    /**
     * Query and update of the QR payment way are separate payservice/pkcard endpoints; only the
     * final path segment differs.
     */
    public static final String QUERY_QRCODE_PAYWAY = API_HOST + "payservice/pkcard/queryQRCodePaymentWay";

    public static final String UPATE_QRCODE_PAYWAY = API_HOST + "payservice/pkcard/updateQRCodePaymentWay";

    public static final String JUDGE_COMPANY_JOIN_PARK = API_HOST + "platformservice/parkCompanyRel/judgeCompanyJoinPark";

    /**
     * 更新token地址
     */
    public static final String REFRESH_TOKEN_URL = API_HOST + "uaa/sns/oauth2/refresh_token";

    /**
     * 判断用户权限
     **/
    public static final String CHECK_PERMISSION_LOGIN_MANAGE_SERVER =
            API_HOST + "platformservice/login/checkPermission";

    /**
     * 查询公司信息列表根据uuid
     **/
    public static final String QUERY_COMPANY_INFO_LIST_BY_UUID = API_HOST + "platformservice/orgUserInfo/getCompanyInfoListByUuid";

    /**
     * Spelled out in full under userservice/userCenter rather than built from USER_CENTER, which
     * yields the same prefix.
     */
    public static final String LAST_SELECT_PARK = API_HOST + "userservice/userCenter/lastSelectPark";

    /**
     * 二维码登录接口
     */
    public static final String SCAN_LOGIN_URL = API_HOST + "userservice/userCenter/devLoginByQRCode";

    /**
     * 扫码管理后台接口
     **/
    public static final String SCAN_ADMIN_LOGIN_URL = API_HOST + "platformservice/login/checkLoginByQRCode";

    /**
     * 发送邀请短信
     **/
    public static final String SEND_INVITATION_SMS = API_HOST + "platformservice/orgUserInfo/inviteNote";

    /**
     * 获取服务接口
     ***/
    public static final String GET_ALL_SERVICE_LIST_URL = API_HOST + "appservice/serviceInfo/v2/getCategoryInfoAndAppInfoByParkId";

    /**
     * 获取分类
     ***/
    public static final String SERVICE_CATEGORY_URL = API_HOST + "appservice/categoryInfo/index/getCategoryList";

    /**
     * 获取推荐应用
     ***/
    public static final String GET_RECOMMEND_SERVICE_LIST_URL = API_HOST + "appservice/appIndexInfo/v2/getAppIndexInfoList";

    /**
     * 获取用户收藏应用
     */
    public static final String GET_USER_SERVICE_LIST_URL = API_HOST + "appservice/serviceInfo/v2/getUserCollection";


    /**
     * 收藏所有应用
     */
    public static final String SAVE_USER_SERVICE_URL = API_HOST + "appservice/serviceInfo/addAllUserCollection";

    /**
     * 添加用户收藏应用
     */
    public static final String ADD_USER_SERVICE_URL = API_HOST + "appservice/serviceInfo/addUserCollection";

    /**
     * 授权登录
     */
    public static final String ADD_USER_AUTH_SERVICE_URL = API_HOST + "appservice/serviceAuth/addUserAuthService";

    /**
     * 根据appKey获取服务信息
     */
    public static final String GET_SERVICE_INFO_BY_APP_KEY = API_HOST + "appservice/serviceInfo/getServiceInfoByAppkey4App";

    /**
     * The two provider lookups here sit under platformservice, while the provider's services and
     * service accounts below come from appservice and openservice.
     */
    public static final String SERVICE_PROVIDER_LIST_BY_PARK_ID = API_HOST + "platformservice/serviceProviderInfo/getSimpleInfoByParkId";

    public static final String SERVICE_PROVIDER_DETAIL_BY_IF = API_HOST + "platformservice/serviceProviderInfo/getServiceProviderInfoById";

    public static final String GET_SERVICE_PROVIDER_SERVICE_LIST_URL = API_HOST + "appservice/serviceInfo/v2/getServiceByProviderId";

    public static final String GET_SERVICE_PROVIDER_SERVICENUM_LIST_URL = API_HOST + "openservice/serviceImInfo/v2/getServiceIMListByProviderId";

    /**
     * 园区信息相关
     **/
    public static final String GET_PARK_PARAM_URL = API_HOST +
            "platformservice/parkInfoExt/getParkInfoExtByParkId";

    /**
     * A definition split over two lines is still one constant string; the + at the start of the
     * line joins host and path exactly as on one line.
     */
    public static final String GET_PARK_INFO_BY_CODE = API_HOST
            + "platformservice/parkBaseInfo/getSimpleParkInfoByCode";

    /**
     * Two weather endpoints exist: this one under homeSearch, and the next under
     * weather/queryEnvironment, both on platformservice.
     */
    public static final String GET_PARK_WEATHER = API_HOST + "platformservice/homeSearch/getWeather";


    public static final String WEATHER_QUERY_URL = API_HOST + "platformservice/weather/queryEnvironment";

    /**
     * 获取阿里云认证 token
     **/
    public static final String ALI_VERIFY_TOKEN = API_HOST + "userservice/aliyunCloudauthLog/getVerifyToken";


    /**
     * 首页搜索
     **/
    public static final String HOME_SEARCH = API_HOST + "platformservice/homeSearch/all";

    /**
     * This private prefix ends in a slash, so suffixes added to it, like uvLog/uvOpenAppLog, start
     * without one.
     */
    private static final String LOG_SERVICE = API_HOST + "logservice/";

    public static final String OPEN_APP_LOG = LOG_SERVICE + "uvLog/uvOpenAppLog";

    /**
     * 公司公告通知
     **/
    public static final String GET_MAIN_NOTICE_LIST = API_HOST + "cmsservice/cmsContentPool/contentList";

    /** 获取服务详情 **/
    public static final String GET_SERVICE_NUMBER_DETAIL_URL = API_HOST
            + "openservice/serviceImInfo/getServiceIMInfoByIdentityId";



    /** 获取服务号关联的服务 **/
    public static final String GET_SERVICE_NUMBER_SERVICE_LIST_URL = API_HOST + "openservice/api/serviceImRel/v2/getServiceByServiceIMId";



    /** 关注服务号 **/
    public static final String FOLLOW_SERVICE_NUM_URL = API_HOST + "openservice/serviceImInfo/followServiceIM";

    /** 取消关注服务号 **/
    public static final String UNFOLLOW_SERVICE_NUM_URL = API_HOST + "openservice/serviceImInfo/unfollowServiceIM";

    /** 获取服务器 token **/
    public static final String GET_SERVICE_TOKEN_INFO = API_HOST + "openservice/api/v2/getTokenAndUserinfo";

    /** 获取用户关注的服务号列表 **/
    public static final String GET_MY_FOLLOW_SERVICE_NUMBER_URL = API_HOST + "openservice/serviceImInfo/getFollowServiceIMList";



    /** 获取小区服务号列表 **/
    public static final String GET_PARK_SERVICE_NUMBER_LIST_URL = API_HOST + "openservice/serviceImInfo/getServiceIMInfoByParkId";
    // IC +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    public static final String GET_AD_LIST =API_HOST + "cmsservice/cmsAd/adList";


    /** 获取公告 **/
    public static final String GET_NOTICE = API_HOST + "cmsservice/cmsAnnounce/getAnnounceInfoToApp";


    /**支付相关**/

    //查询支付通道
    public static final String GET_PAY_CHANNEL = API_HOST + "payservice/payment/adapt/listPayMethod";

    //H5支付
    public static final String GET_H5_PAY_INFO_V3 = API_HOST + "payservice/payment/adapt/h5Pay";

    //应用内支付
    public static final String GET_NATIVE_PAY_INFO_V3 = API_HOST + "payservice/payment/adapt/appPay";

    /**
     * Sits beside the h5Pay and appPay entries under payservice/payment/adapt; only the last
     * segment, huiYuPay, selects it.
     */
    public static final String GET_HUI_YU_PAY = API_HOST + "payservice/payment/adapt/huiYuPay";

    //查询支付结果
    public static final String QUERY_YC_PAY_RESULT = API_HOST + "payservice/payment/adapt/order/query";

    /**
     * The dtcPay endpoints form a separate payservice path from payment/adapt: this one queries
     * channel ways, and the next creates a unified order.
     */
    public static final String GET_DTC_PAY_CHANNEL = API_HOST + "payservice/dtcPay/dtcPayChannelWaysQuery";

    public static final String CREATE_DTC_PAY_ORDER = API_HOST + "payservice/dtcPay/unifiedOrder";

    //微信直付通订单创建
    public static final String CREATE_WECHAT_DIRECT = API_HOST + "payservice/wechat/generatePlatformOrder";

    // IM +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    private static final String PARK_MODEL_URL = API_HOST + "platformservice";

    /**
     * PARK_MODEL_URL has no trailing slash, hence the leading slash here; the result is
     * platformservice/parkCommConfig/getParkCommConfig under API_HOST.
     */
    public static final String QUERY_PARK_CONFIG_STATUS_URL = PARK_MODEL_URL + "/parkCommConfig/getParkCommConfig";

    /**
     * Unlike LOG_SERVICE, this prefix has no trailing slash, so every suffix joined to it,
     * directly or through USER_CENTER, must begin with one.
     */
    private static final String USER_MODEL_URL = API_HOST + "userservice";

    /**
     * Adds /userCenter, so FIND_USERINFO_URL below expands to API_HOST +
     * userservice/userCenter/searchForGroup.
     */
    private static final String USER_CENTER = USER_MODEL_URL + "/userCenter";

    public static final String FIND_USERINFO_URL = USER_CENTER + "/searchForGroup";

    public static final String QUERY_USER_INFO = USER_CENTER + "/queryUserInfo";

    /**
     * Also has no trailing slash; every suffix appended to it in this class starts with /.
     */
    private static final String IM_SERVICE = API_HOST + "imservice";

    /**
     * Built on USER_MODEL_URL, not IM_SERVICE, so group members are fetched from
     * userservice/group/getGroupMember.
     */
    public static final String GROUP_MEMBERS = USER_MODEL_URL + "/group/getGroupMember";


    /**
     * Differs from SEND_INVITATION_SMS, which targets platformservice/orgUserInfo/inviteNote; this
     * one is the userservice friend variant.
     */
    public static final String INVITE_NOTE = API_HOST + "userservice/userFriend/inviteNote";

    /**
     * The userFriend endpoints spell out userservice in full instead of using USER_MODEL_URL; both
     * forms give the same prefix.
     */
    public static final String SEARCH_STRANGER = API_HOST + "userservice/userFriend/searchStranger";

    public static final String ACCEPT_FRIEND = API_HOST + "userservice/userFriend/acceptFriend";

    public static final String DEL_FRIEND_RESULT = API_HOST + "userservice/userFriend/deleteFriendRequest";

    public static final String REMOVE_USER_FRIEND = API_HOST + "userservice/userFriend/removeUserFriend";

    public static final String GET_FRIEND_LIST = API_HOST + "userservice/userFriend/getFriendList";

    public static final String SEND_ADD_FRIEND_REQUEST = API_HOST + "userservice/userFriend/sendAddFriendRequest";

    public static final String DEAL_ADD_FRIEND_REQUEST = API_HOST + "userservice/userFriend/dealAddFriendRequest";

    public static final String REFUSE_FRIEND_REQUEST = API_HOST + "userservice/userFriend/refuseFriendRequest";

    public static final String MODIFY_USER_REMARK_NAME = API_HOST + "userservice/userFriendComment/updateFriendComment";

    public static final String SEARCH_USER_BY_USER_NAME = API_HOST + "userservice/userFriend/searchUserByUserName";

    public static final String SEARCH_USER_BY_ALIAS = API_HOST + "userservice/userFriend/searchUserByAlias";

    public static final String SHOW_DIALOGUE_LIST = API_HOST + "userservice/dialogueInfo/showDialogueList";

    public static final String ADD_DIALOGUE = API_HOST + "userservice/dialogueInfo/addDialogueInfo";


    /**
     * Written out in full, but with the same messageservice prefix as MESSAGE_SERVICE below.
     */
    public static final String SHOW_MESSAGELIST = API_HOST + "messageservice/userMessage/show/messageList";

    public static final String DIALOGUE = API_HOST + "messageservice/userMessage/dialogue";

    /**
     * Ends with a slash, so SET_MESSAGE_READ appends userMessage/batchRead without one.
     */
    private static final String MESSAGE_SERVICE = API_HOST + "messageservice/";

    /**
     * A second host, separate from API_HOST. getGatewayUseUrl strips only the API_HOST prefix, so
     * it leaves URLs on this host unchanged.
     */
    public static final String FILE_API_HOST ="https://file.platform.example/";
    /**
     * 获取用户消息列表
     */
    public static final String GET_USER_MESSAGE_LIST_URL = USER_MODEL_URL + "/userMessage/showMessageList";



    public static final String SET_MESSAGE_READ = MESSAGE_SERVICE + "userMessage/batchRead";

    /**
     * These dialogueInfo endpoints live under userservice, unlike the messageservice dialogue URL
     * above.
     */
    public static final String UPDATA_AT_BY_DIALOGUE = API_HOST + "userservice/dialogueInfo/updateAtByDialogue";

    public static final String UPDATE_ADDRESS_BOOK = API_HOST + "userservice/dialogueInfo/updateAddressBook";


    public static final String UPDATE_STICK_DISTTURB_URL = API_HOST + "userservice/dialogueInfo/updateByDialogue";




    public static final String UPDATE_TO_ALREADY_READ = API_HOST + "userservice/userFriend/updateToAlreadyRead";

    public static final String UPDATE_CLEAR_CHAT_TIME = API_HOST + "userservice/dialogueInfo/updateClearChatTime";

    public static final String GET_COMPANY_INFO = API_HOST + "userservice/userCenter/getCompanyInfo";

    public static final String SEARCH_ORG_EXCLUSIVE = API_HOST + "platformservice/orgUserInfo/searchOrgExclusive";

    /**
     * Equal by value to USER_CENTER + "/getUserInfo", and a different path from QUERY_USER_INFO,
     * which ends in queryUserInfo.
     */
    public static final String GET_USER_INFO = API_HOST + "userservice/userCenter/getUserInfo";

    /**
     * From here on, the IM group endpoints join IM_SERVICE with a leading slash, giving paths such
     * as imservice/groupMember/transferGroup.
     */
    public static final String TRANSFER_GROUP = IM_SERVICE + "/groupMember/transferGroup";

    public static final String GROUP_CANCEL_URL = IM_SERVICE + "/groupContact/cancelGroup";

    public static final String GROUP_ADD_URL = IM_SERVICE + "/groupContact/groupadd";

    public static final String GROUP_BATCH_DEL_MEMBER = IM_SERVICE + "/groupMember/batchDelete";

    /**
     * Inviting members and the owner's confirmation are two separate groupApproval calls,
     * batchInvite and ownerAffirm.
     */
    public static final String GROUP_INVITE_MEMBER = IM_SERVICE + "/groupApproval/batchInvite";

    public static final String GROUP_INVITE_MEMBER_OWNER_AFFIRM = IM_SERVICE + "/groupApproval/ownerAffirm";

    public static final String MODIFY_GROUP_BASE_INFO = IM_SERVICE + "/group/modifyGroupBaseInfo";

    public static final String MODIFY_GROUP_MEMBER_INFO = IM_SERVICE + "/groupMember/modifyGroupMemberInfo";

    public static final String COMPANY_LIST_BY_PARK_ID = API_HOST
            + "platformservice/companyBaseInfo/getSimpleInfoByParkId";

    public static final String QUERY_COMPANY_INTERSECT_INFO = API_HOST
            + "platformservice/orgUserInfo/getIntersectInfos";

    public static final String COMPANY_BASE_INFO_BY_ID = API_HOST
            + "platformservice/companyBaseInfo/getCompanyBaseInfoById";

    public static final String QUERY_SERVICE_IM_INFO_BY_IDENTITY_ID = API_HOST
            + "openservice/serviceImInfo/queryServiceIMInfoByIdentityId";

    public static final String SELECT_BY_IDENTITY_ID = IM_SERVICE + "/chatConfig/selectByIdentityId";

    public static final String GET_GROUP_INFO_CONTACT = IM_SERVICE + "/group/getGroupInfoContact";

    public static final String SCAN_ADD_TO_GROUP_URL = IM_SERVICE + "/group/qrInvite";

    public static final String GET_GROUP_LIST_URL = IM_SERVICE + "/groupContact/getGroupList";

    public static final String QUERY_GROUP_CONTACT = IM_SERVICE + "/group/queryGroupContact";

    public static final String QUERY_GROUP_LIST = IM_SERVICE + "/group/queryGroupList";


    public static final String CREATE_GROUP = IM_SERVICE + "/group/createGroup";


    public static final String UPLOAD_USER_OPEN_SERVICE_DATA_URL = API_HOST
            + "openservice/api/service/openService";

    public static final String SEND_STRANGER_MESSAGE = API_HOST
            + "userservice/dialogueInfo/sendStrangerMessage";

    /**
     * 获取用户Userinfo 相关信息接口
     **/
    public static final String GET_USERINFO_BY_SHOP_URL = API_HOST
            + "openservice/api/getTokenAndUserinfo";

    public static final String MEMBER_QUIT_GROUP = IM_SERVICE + "/groupMember/quitGroup";


    public static final String FRIEND_REQUEST_LOG_LIST = API_HOST
            + "userservice/userFriend/getRequestLogList";

    /**
     * Has the same value as SEND_MESSAGE_TO_SERVICE_NUMBER below; both reach
     * openservice/api/serviceMessageInfo/sendMessage.
     */
    public static final String SEND_MSG_TO_SERVICE = API_HOST
            + "openservice/api/serviceMessageInfo/sendMessage";

    public static final String SEND_MESSAGE_TO_SERVICE_NUMBER = API_HOST
            + "openservice/api/serviceMessageInfo/sendMessage";

    /**
     * Uses checkUserGrayV2, next to the plain checkUserGray of GRAYSCALE_UPDATE; the two are
     * separate grayUser paths.
     */
    public static final String ZHYC_UPDATE = API_HOST
            + "userservice/grayUser/checkUserGrayV2";

    /**
     * 灰度更新接口
     */
    public static final String GRAYSCALE_UPDATE = API_HOST + "userservice/grayUser/checkUserGray";

    /**
     * app升级接口
     */
    public static final String APP_UPGRADE_URL = API_HOST + "canaryservice/appDeal/checkUpdate";

    /**
     * Like the upgrade check, it sits under canaryservice/appDeal.
     */
    public static final String GET_DNS_TRANSFORM = API_HOST + "canaryservice/appDeal/getDnsTran";

    /**
     * Ends without a slash, unlike CMS_SERVICE, so a suffix added here would need a leading slash.
     */
    private static final String PAY_SERVICE = API_HOST + "payservice";

    /**
     * 获取协议信息
     */
    public static final String GET_PRIVACY_AGREEMENT = API_HOST + "canaryservice/appDeal/getAgreementUrl";

    /**
     * Ends with a slash, so the activity and collect suffixes below start without one, giving
     * cmsservice/activityInfo/list/hotV2 and cmsservice/cmsContentPool/collect.
     */
    private static final String CMS_SERVICE = API_HOST + "cmsservice/";

    /**
     * 获取热门活动列表
     */
    public static final String GET_MAIN_ACTIVE_LIST = CMS_SERVICE + "activityInfo/list/hotV2";

    /**
     * 收藏活动通知
     */
    public static final String COLLECT_ACTIVE_URL = CMS_SERVICE + "cmsContentPool/collect";

}
