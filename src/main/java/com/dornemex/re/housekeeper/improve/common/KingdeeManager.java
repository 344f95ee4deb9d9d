/*
 * Opens a URL read from a JSON string with an ACTION_VIEW intent and passes the whole JSON string
 * along as the "ycdata" extra; a bad or missing URL shows a short failure toast.
 */
package com.dornemex.re.housekeeper.improve.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

/**
 * 金蝶公有云入口：用浏览器打开 data 中的 targetUrl，并把整份 data（access_token、openid、parkId、endpoint、
 * package_env）作为 ycdata 交给它
 */
public class KingdeeManager {

    public static void enterBrowser(Activity activity, String data) {
        String targetUrl = null;
        // Malformed JSON is caught and logged; targetUrl stays null, so the empty check below
        // shows the failure toast.
        try {
            targetUrl = JSONObject.parseObject(data).getString("targetUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(targetUrl)) {
            Toast.makeText(activity, "打开服务失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        intent.putExtra("ycdata", data);
        // startActivity throws when no app can handle the URL; that case shows the same failure
        // toast.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "打开服务失败", Toast.LENGTH_SHORT).show();
        }
    }
}
