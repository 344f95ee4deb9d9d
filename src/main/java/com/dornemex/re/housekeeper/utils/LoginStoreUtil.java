/*
 * Keeps login data in one private SharedPreferences file; savePhone uses the caller's context,
 * every other method the application context from KingdeeApp. Writes use apply, so a following
 * read in the same process sees the value at once.
 */
package com.dornemex.re.housekeeper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.re.housekeeper.improve.app.KingdeeApp;

/**
 * 登录信息存储：手机号、登录 token、是否允许批量操作，以及宿主传入的 ycdata
 */
public class LoginStoreUtil {
    private static final String SP_NAME = "housekeeper_login";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void savePhone(Context context, String phone) {
        sp(context).edit().putString("phone", phone).apply();
    }

    public static void saveToken(String token) {
        // A null token removes the key, which makes getToken return null again.
        sp(KingdeeApp.getContext()).edit().putString("token", token).apply();
    }

    public static String getToken() {
        return sp(KingdeeApp.getContext()).getString("token", null);
    }

    public static void setIsAllowBatch(boolean allowBatch) {
        sp(KingdeeApp.getContext()).edit().putBoolean("allowBatch", allowBatch).apply();
    }

    public static boolean getIsAllowBatch() {
        // Defaults to false until setIsAllowBatch has stored a value.
        return sp(KingdeeApp.getContext()).getBoolean("allowBatch", false);
    }

    /** 宿主 App 启动时传入的 ycdata（access_token、openid、parkId、endpoint、package_env、type） */
    public static void saveYcData(String ycdata) {
        sp(KingdeeApp.getContext()).edit().putString("ycdata", ycdata).apply();
    }

    public static String getYcData() {
        // Null until saveYcData has run once.
        return sp(KingdeeApp.getContext()).getString("ycdata", null);
    }
}
