package com.aldemex.weexframe.cache;

import com.aldemex.weexframe.db.util.DataCacheUtil;

/**
 * 园区的首页开关（如 8 banner、9 服务分类）：值为 "on" 时打开。
 * 每个园区每项一行，存在数据缓存表里（用户为空，类型为项号，数据为值），下次进首页时先按它决定显示哪些缓存
 */
public class ParkCommConfig {
    private static final String VALUE_ON = "on";

    public static boolean isEnabled(String value) {
        return VALUE_ON.equals(value);
    }

    public static boolean isItemEnable(String parkId, int item) {
        DataCacheModel model = DataCacheUtil.queryDataCache("", parkId, item);
        return model != null && isEnabled(model.getData());
    }

    public static void setItemEnable(String parkId, int item, String value) {
        DataCacheModel model = new DataCacheModel();
        model.setUserId("");
        model.setParkId(parkId);
        model.setType(item);
        model.setData(value);
        DataCacheUtil.insertOrUpdate(model);
    }
}
