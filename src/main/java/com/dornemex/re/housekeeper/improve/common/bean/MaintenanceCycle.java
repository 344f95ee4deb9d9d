/*
 * Maintenance cycles, from monthly to yearly; each constant carries its display label in mName.
 */
package com.dornemex.re.housekeeper.improve.common.bean;

/**
 * 保养周期
 */
public enum MaintenanceCycle {
    MONTH("每月"), QUARTER("每季度"), HALF_YEAR("每半年"), YEAR("每年");

    public final String mName;

    MaintenanceCycle(String name) {
        mName = name;
    }
}
