/*
 * Reads the current user's selected community and returns its latitude and longitude in the same
 * {code, msg, data} shape the callback helpers build.
 */
package com.aldemex.weexframe.util;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.user.UserHelper;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;

/**
 * 当前用户所选社区的经纬度，按回调格式 {code, msg, data:{latitude, longitude}} 返回
 */
public class ParkLocationUtil {

    public static JSONObject getParkLocation() {
        // A null result means the user has chosen no community, and every field below is chosen
        // from that one check.
        ParkModule parkModule = ParkHelper.getSelectPark(UserHelper.getUserId());
        JSONObject data = new JSONObject();
        // With no community both coordinates are empty strings, so data always holds both keys.
        data.put("latitude", parkModule == null ? "" : parkModule.getLatitude());
        data.put("longitude", parkModule == null ? "" : parkModule.getLongitude());
        JSONObject result = new JSONObject();
        // Code "-1" and the "未选择社区" message go together with the empty coordinates.
        result.put("code", parkModule == null ? "-1" : "0");
        result.put("msg", parkModule == null ? "未选择社区" : "获取成功");
        result.put("data", data);
        return result;
    }
}
