/*
 * Holder for a list of fault types, each carrying only a name.
 */
package com.dornemex.re.housekeeper.model;

import java.io.Serializable;
import java.util.List;

/**
 * 设备故障类型列表
 */
public class InspectionEquipmentTypeListEntity implements Serializable {
    public List<EquHitchTypeEntity> rows;

    public static class EquHitchTypeEntity implements Serializable {
        public String name;
    }
}
