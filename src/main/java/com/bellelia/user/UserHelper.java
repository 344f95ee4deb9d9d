/*
 * Reads and writes the signed-in user's session and profile as strings under SPManager keys,
 * through the private get and put helpers. A login stores profile fields with saveUserLoginInfo
 * and the token with saveToken, and checkAutoLogin looks for both token and user id.
 * clearLoginInfo blanks the session and profile keys but leaves agreement versions and reminder
 * state. The version and settings reminders combine into isShowRedDotRemind.
 */
package com.bellelia.user;

import android.content.Context;
import android.text.TextUtils;

import com.bellelia.user.login.LoginModel;
import com.bellelia.utils.SPManager;

import static com.bellelia.constants.SPConstants.*;

/**
 * 当前登录用户的信息，保存在 SPManager 中
 */
public class UserHelper {

    private static String get(String key) {
        return SPManager.getInstance().getString(key);
    }

    private static void put(String key, String value) {
        SPManager.getInstance().putString(key, value);
    }

    /**
     * 有 token 和用户 id 时自动登录
     */
    public static boolean checkAutoLogin() {
        // Both must be non-empty; a token saved without a user id, or the reverse, does not count
        // as logged in. The stored expiry time is not checked here.
        return !TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(getUserId());
    }

    public static void saveUserLoginInfo(LoginModel loginModel) {
        // The user id comes from the nested access token's uuid; when that object is missing, the
        // previous user id stays.
        if (loginModel.getAccessToken() != null) {
            put(KEY_USER_ID, loginModel.getAccessToken().getUuid());
        }
        // The remaining fields are passed through even when null; what gets stored for null is up
        // to SPManager.
        put(KEY_IM_IDENTITY_ID, loginModel.getIdentityId());
        put(KEY_IM_SIGN, loginModel.getUserSig());
        put(KEY_USER_NAME, loginModel.getUserName());
        put(KEY_USER_ACCOUNT, loginModel.getUserAccount());
        put(KEY_MOBILE_PHONE, loginModel.getMobilePhone());
        put(KEY_USER_PHOTO, loginModel.getHeadIconPath());
    }

    /**
     * expiresIn 为有效期（秒），到期时间记为当前时间加有效期
     */
    public static void saveToken(String accessToken, String tokenType, String refreshToken, long expiresIn) {
        // checkAutoLogin needs this token and the user id from saveUserLoginInfo, so a login has
        // to call both.
        put(KEY_ACCESS_TOKEN, accessToken);
        put(KEY_ACCESS_TOKEN_TYPE, tokenType);
        // The refresh token is stored under KEY_REFRESH_TOKEN_TYPE, and getRefreshToken reads it
        // back from that same key.
        put(KEY_REFRESH_TOKEN_TYPE, refreshToken);
        // Example: expiresIn 7200 stores now plus 7,200,000 ms; a negative value gives a time
        // already past.
        SPManager.getInstance().putLong(KEY_LOGIN_EXPIRY_TIME, System.currentTimeMillis() + expiresIn * 1000);
    }

    /**
     * 退出登录：清除 token 和用户信息，隐私协议版本等设置保留
     */
    public static void clearLoginInfo() {
        // The privacy, service and protection versions, the new-version and already-read names,
        // and the settings reminder are not in this list, so they survive logout.
        for (String key : new String[]{KEY_ACCESS_TOKEN, KEY_ACCESS_TOKEN_TYPE, KEY_REFRESH_TOKEN_TYPE, KEY_USER_ID,
                KEY_IM_IDENTITY_ID, KEY_IM_SIGN, KEY_USER_NAME, KEY_USER_ACCOUNT, KEY_MOBILE_PHONE, KEY_USER_PHOTO,
                KEY_REALLY_USER_NAME, KEY_COMPANY_ID, KEY_COMPANY_NAME}) {
            // Keys are blanked to an empty string, not removed, which TextUtils.isEmpty treats the
            // same as absent.
            put(key, "");
        }
        // The expiry time is reset to 0.
        SPManager.getInstance().putLong(KEY_LOGIN_EXPIRY_TIME, 0);
    }

    public static String getToken() {
        return get(KEY_ACCESS_TOKEN);
    }

    public static String getRefreshToken() {
        return get(KEY_REFRESH_TOKEN_TYPE);
    }

    public static String getUserId() {
        return get(KEY_USER_ID);
    }

    public static String getUserIdentityId() {
        return get(KEY_IM_IDENTITY_ID);
    }

    public static String getUserSign() {
        return get(KEY_IM_SIGN);
    }

    /**
     * 用户名，未设置时用手机号
     */
    public static String getUserName(Context context) {
        String name = get(KEY_USER_NAME);
        // An empty or missing name falls back to the stored mobile phone, which can itself be
        // empty.
        return TextUtils.isEmpty(name) ? getMobilePhone() : name;
    }

    public static void saveUserName(String userName) {
        put(KEY_USER_NAME, userName);
    }

    public static String getUserReallyName() {
        return get(KEY_REALLY_USER_NAME);
    }

    public static void saveUserReallyName(String reallyName) {
        put(KEY_REALLY_USER_NAME, reallyName);
    }

    public static void saveUserAccount(String userAccount) {
        put(KEY_USER_ACCOUNT, userAccount);
    }

    public static String getMobilePhone() {
        return get(KEY_MOBILE_PHONE);
    }

    public static String getUserHeadPhoto() {
        return get(KEY_USER_PHOTO);
    }

    public static void saveUserPhoto(String photo) {
        put(KEY_USER_PHOTO, photo);
    }

    public static String getCompanyId() {
        return get(KEY_COMPANY_ID);
    }

    public static void saveCompanyId(String companyId) {
        put(KEY_COMPANY_ID, companyId);
    }

    public static String getCompanyName() {
        return get(KEY_COMPANY_NAME);
    }

    public static void saveCompanyName(String companyName) {
        put(KEY_COMPANY_NAME, companyName);
    }

    public static String getPrivacyPolicy() {
        return get(KEY_PRIVACY_POLICY_VERSION);
    }

    public static void savePrivacyPolicy(String version) {
        put(KEY_PRIVACY_POLICY_VERSION, version);
    }

    public static String getServiceAgreement() {
        return get(KEY_SERVICE_AGREEMENT_VERSION);
    }

    public static void saveServiceAgreement(String version) {
        put(KEY_SERVICE_AGREEMENT_VERSION, version);
    }

    public static String getProtectionRules() {
        return get(KEY_PROTECTION_RULES_VERSION);
    }

    public static void saveProtectionRules(String version) {
        put(KEY_PROTECTION_RULES_VERSION, version);
    }

    /**
     * 服务端有新版本时记录其版本名
     */
    public static void setNewVersionName(String versionName) {
        put(KEY_NEW_VERSION_NAME, versionName);
    }

    /**
     * 新版本提示已看过
     */
    public static void setNewVersionAlreadyRead() {
        // Copies the current new-version name, so a later, different version name shows the
        // reminder again.
        put(KEY_ALREADY_READ_VERSION_NAME, get(KEY_NEW_VERSION_NAME));
    }

    /**
     * 有新版本且未看过时显示版本更新提示
     */
    public static boolean isShowVersionUpdateRemind() {
        String newVersion = get(KEY_NEW_VERSION_NAME);
        // Example: new "2.1" and read "2.0" shows the reminder; after setNewVersionAlreadyRead
        // both are "2.1" and it hides.
        return !TextUtils.isEmpty(newVersion) && !newVersion.equals(get(KEY_ALREADY_READ_VERSION_NAME));
    }

    /**
     * 声音震动设置的提示状态："1" 显示（默认），"0" 不显示
     */
    public static String getPreferenceSettingRemindShowState() {
        // The default applies only while the key has never been written; clearLoginInfo leaves
        // this key alone.
        return SPManager.getInstance().getString(KEY_SHOW_PREFERENCE_SETTINGS_REMIND, "1");
    }

    public static void setPreferenceSettingRemind(String state) {
        // Any value other than "1" hides the reminder in isShowRedDotRemind.
        put(KEY_SHOW_PREFERENCE_SETTINGS_REMIND, state);
    }

    /**
     * 头像上的红点：有版本更新提示或声音震动设置提示时显示
     */
    public static boolean isShowRedDotRemind() {
        // On a fresh install the settings reminder defaults to "1", so the dot shows until
        // setPreferenceSettingRemind stores something else.
        return isShowVersionUpdateRemind() || "1".equals(getPreferenceSettingRemindShowState());
    }
}
