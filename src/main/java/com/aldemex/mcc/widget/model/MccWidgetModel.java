/*
 * Record for one widget, built from server data and stored per user as a JSON list by
 * SubWidgetHelper through these getters and setters. Server fields describe the widget. Local
 * fields (local version, download path, install path, download status, step, relief flag) are
 * filled on this device and carried over when the server list is refreshed. Type helpers and
 * isHasUpgradeVersion are derived on each call from type and the two version strings.
 */
package com.aldemex.mcc.widget.model;

import android.text.TextUtils;

import java.util.List;

/**
 * 服务（小组件）记录
 */
public class MccWidgetModel {
    /** type 的取值：weex 包、本地 H5 包、网页、原生 SDK、微信小程序、第三方 APP */
    public static final int TYPE_WEEX = 1;
    /**
     * Each type helper below compares type against one of these values; a type matching none of
     * them makes all of them false.
     */
    public static final int TYPE_H5 = 2;
    public static final int TYPE_WEB = 4;
    public static final int TYPE_NATIVE = 5;
    public static final int TYPE_WECHAT_MINI_PROGRAM = 6;
    public static final int TYPE_THIRD_APP = 7;

    /** 服务id */
    private String appId;
    /** 服务key */
    private String appkey;
    /** 服务名称 */
    private String name;
    /** 图标地址 */
    private String iconLoc;
    /** 服务类型 */
    private int type;
    /** 服务状态，“disable”表示不可用 */
    private String serviceStatus;
    /** 路由路径 */
    private String routerPath;
    /** 不可用时的提示 */
    private String statusMsg;
    /** 是否置顶，“1”表示置顶 */
    private String top;
    /** 是否有子服务 */
    private boolean isChildrenService;
    /** 子服务 */
    private List<MccWidgetModel> childrenServiceList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconLoc() {
        return iconLoc;
    }

    public void setIconLoc(String iconLoc) {
        this.iconLoc = iconLoc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getRouterPath() {
        return routerPath;
    }

    public void setRouterPath(String routerPath) {
        this.routerPath = routerPath;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public boolean isChildrenService() {
        return isChildrenService;
    }

    public void setChildrenService(boolean childrenService) {
        isChildrenService = childrenService;
    }

    public List<MccWidgetModel> getChildrenServiceList() {
        return childrenServiceList;
    }

    public void setChildrenServiceList(List<MccWidgetModel> childrenServiceList) {
        this.childrenServiceList = childrenServiceList;
    }

    /** 所属用户（本地存储按用户区分） */
    private String userId;
    /** 园区id */
    private String parkId;
    /** 别名 */
    private String alias;
    /** 服务协议、隐私政策链接 */
    private String serviceAgreementUrl;
    private String privacyPolicyUrl;
    /** 服务端提供的版本 */
    private String curVersion;
    /** 本地已安装的版本 */
    private String localVersion;
    /** 安装包下载地址（第三方 APP 为其下载页） */
    private String pkgLoc;
    /** 下载到本地的安装包路径 */
    private String localDownloadPath;
    /** 安装目录，以 appId 命名 */
    private String installPath;
    /** 下载状态：-1 失败，0 未下载，1 已安装 */
    private int widgetDownloadStatus;
    /** 打开流程的步骤：1 下载中 */
    private int step;
    /** 入口：weex/H5 为包内页面，网页为链接，原生为包名路由，小程序为 "原始id,路径"，第三方 APP 为包名 */
    private String skipUrl;
    /** 服务商名称 */
    private String providerName;
    /** "1" 表示第三方服务，首次打开需要免责提示 */
    private String isThirdServer;
    /** 免责提示是否已弹出 */
    private boolean popRelief;
    /** 用户授权状态，"reject" 表示未授权 */
    private String userAuth;
    /** 需要用户授权的内容，JSON 数组字符串 */
    private String authList;
    /** 服务令牌 JSON：access_token、openid、refresh_token */
    private String token;
    /** 环境变量 JSON 数组：varKey、varValue */
    private String envVariables;
    /** 权限码 JSON 数组，如 LOCATION_PARK */
    private String codeList;

    /**
     * The type checks have no setters; they are recomputed from type each time, so reading stored
     * JSON only restores type itself.
     */
    public boolean isWeex() {
        return type == TYPE_WEEX;
    }

    public boolean isH5() {
        return type == TYPE_H5;
    }

    public boolean isWeb() {
        return type == TYPE_WEB;
    }

    public boolean isNative() {
        return type == TYPE_NATIVE;
    }

    public boolean isWeChatMiniProgram() {
        return type == TYPE_WECHAT_MINI_PROGRAM;
    }

    public boolean isThirdApp() {
        return type == TYPE_THIRD_APP;
    }

    /**
     * 已安装的版本与服务端提供的版本不同（服务端未给版本时不算）
     */
    public boolean isHasUpgradeVersion() {
        // Plain string inequality: cur "1.2" with local null is true, cur "1.2" with local "1.2"
        // is false, and an empty or null cur is false. Any difference counts, so "1.10" against
        // local "1.9" is also true.
        return !TextUtils.isEmpty(curVersion) && !curVersion.equals(localVersion);
    }

    /**
     * The userId chooses the stored list (key "widgets_" plus userId) and the install directory
     * filesDir/widget/<userId>/<appId>.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public void setServiceAgreementUrl(String serviceAgreementUrl) {
        this.serviceAgreementUrl = serviceAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    /**
     * Set to curVersion when installWidget succeeds, and kept across server refreshes.
     */
    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public String getPkgLoc() {
        return pkgLoc;
    }

    public void setPkgLoc(String pkgLoc) {
        this.pkgLoc = pkgLoc;
    }

    /**
     * After a download, this holds cacheDir/widget_download/<appId>.zip; installWidget unzips from
     * this path.
     */
    public String getLocalDownloadPath() {
        return localDownloadPath;
    }

    public void setLocalDownloadPath(String localDownloadPath) {
        this.localDownloadPath = localDownloadPath;
    }

    /**
     * Set after a successful unzip to filesDir/widget/<userId>/<appId>.
     */
    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    /**
     * installWidget writes 1 after unzipping and -1 when unzipping fails.
     */
    public int getWidgetDownloadStatus() {
        return widgetDownloadStatus;
    }

    public void setWidgetDownloadStatus(int widgetDownloadStatus) {
        this.widgetDownloadStatus = widgetDownloadStatus;
    }

    /**
     * Reset to 0 after a successful install.
     */
    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getIsThirdServer() {
        return isThirdServer;
    }

    public void setIsThirdServer(String isThirdServer) {
        this.isThirdServer = isThirdServer;
    }

    /**
     * Kept from the stored record when the server list is merged, so the relief prompt is not
     * shown again after a refresh.
     */
    public boolean isPopRelief() {
        return popRelief;
    }

    public void setPopRelief(boolean popRelief) {
        this.popRelief = popRelief;
    }

    public String getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(String userAuth) {
        this.userAuth = userAuth;
    }

    public String getAuthList() {
        return authList;
    }

    public void setAuthList(String authList) {
        this.authList = authList;
    }

    /**
     * A refresh keeps this value when the server sends an empty token.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEnvVariables() {
        return envVariables;
    }

    public void setEnvVariables(String envVariables) {
        this.envVariables = envVariables;
    }

    public String getCodeList() {
        return codeList;
    }

    public void setCodeList(String codeList) {
        this.codeList = codeList;
    }
}
