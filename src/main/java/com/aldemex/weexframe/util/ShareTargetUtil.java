/*
 * Opens the page a shared item points to, choosing the page by the item's type string: shop pages,
 * Weex activity pages, service routes, plain web pages or indoor maps. Service routes and indoor
 * maps are handed to ServiceAppUtil, and an empty or unknown type opens nothing.
 */
package com.aldemex.weexframe.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bellelia.base.YCBaseApplication;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.business.shop.ShopActivity;
import com.aldemex.weexframe.track.YCTrackEventHelper;
import com.aldemex.weexframe.weex.YCWeexJump;

/**
 * ShareTargetUtil
 */
public class ShareTargetUtil {

  /**
   * "trade" records a tracking event before opening the shop. "active" casts context to Activity,
   * so callers must pass an Activity for that type; it takes the id from the URL's query.
   */
  public static void gotoShareTarget(Context context, String type, String targetUrl) {
    if (!TextUtils.isEmpty(type)) {
      if (type.equals("trade")) {
        YCTrackEventHelper.getInstance().event(YCBaseApplication.getContext(),
            "E_Commerce_Entry", "IM分享入口");
        ShopActivity.newInstance(context, targetUrl);
      } else if (type.equals("active")) {
        String id = getValueByName(targetUrl, "id");
        YCWeexJump.toWeexPage((Activity) context, YCWeexJump.getActiveWeexUrl(id));
      } else if (type.equals("service")) {
        ServiceAppUtil.openRouteServiceDetailPage(context, targetUrl, "", "");
      } else if (type.equals("shop_web")) {
        ShopActivity.newInstance(context, targetUrl);
      } else if (type.equals("common_web")) {
        WebViewActivity.newInstance(context, "", targetUrl, "", "", "", "");
      } else if (type.equals("indoor_nav")) {
        ServiceAppUtil.openIndoorNavigationMap(context, targetUrl);
      }

    }
  }

  /**
   * Returns the value of the first query pair that starts with name followed by "=", or "" if
   * there is none. For example, "a?id=5&b=2" with "id" gives "5". With no "?", indexOf is -1, so
   * the whole URL is scanned as the query.
   */
  private static String getValueByName(String url, String name) {
    String result = "";

    int index = url.indexOf("?");
    String temp = url.substring(index + 1);
    String[] keyValue = temp.split("&");
    for (String str : keyValue) {
      if (str.startsWith(name + "=")) {
        result = str.substring(name.length() + 1);
        break;
      }
    }

    return result;
  }
}
