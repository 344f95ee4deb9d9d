/*
 * Saves the user's selected park and reads it back. A park comes in as a JSON string or a
 * ParkModule, is upserted into the park table through ParkUtil, and the user's row in the
 * user-park table is then pointed at its id. Reads go the other way: the user-park row gives a
 * park id, which is looked up in the park table.
 */
package com.aldemex.weexframe.business.system.park;

import com.alibaba.fastjson.JSON;
import com.bellelia.user.UserHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.business.system.park.module.UserParkModule;
import com.aldemex.weexframe.db.util.ParkUtil;
import com.aldemex.weexframe.db.util.UserParkUtil;

import java.util.List;

public class ParkHelper {

    /**
     * Returns false only when parsing yields null; the save is made for the current user id from
     * UserHelper.
     */
    public static boolean saveSelectParkWeex(String params) {
        ParkModule parkModule = JSON.parseObject(params, ParkModule.class);
        if (parkModule == null) {
            return false;
        }
        saveSelectParkWeex(UserHelper.getUserId(), parkModule);
        return true;
    }

    public static void saveSelectParkWeex(String userId, ParkModule parkModule) {
        ParkUtil.insertOrUpdate(parkModule);
        saveParkInfo(userId, parkModule);
    }

    public static void saveParkInfo(String userId, ParkModule parkModule) {
        // Reusing the existing row keeps one mapping per user; a new row gets its user id before
        // the park id is set.
        UserParkModule userParkModule = UserParkUtil.queryByUserId(userId);
        if (userParkModule == null) {
            userParkModule = new UserParkModule();
            userParkModule.setUserId(userId);
        }
        userParkModule.setParkId(parkModule.getId());
        UserParkUtil.insertOrReplace(userParkModule);
    }

    public static ParkModule getParkById(String parkId) {
        return ParkUtil.queryByParkId(parkId);
    }

    /**
     * Returns null for a null user id or when the user has no saved mapping.
     */
    public static ParkModule getSelectPark(String userId) {
        if (userId == null) {
            return null;
        }
        UserParkModule userParkModule = UserParkUtil.queryByUserId(userId);
        if (userParkModule == null) {
            return null;
        }
        return getParkById(userParkModule.getParkId());
    }

    public static List<ParkModule> getParkList() {
        return ParkUtil.queryAll();
    }
}
