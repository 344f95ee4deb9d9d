/*
 * Inspection cycles; each constant carries its display label in mName.
 */
package com.dornemex.re.housekeeper.improve.common.bean;

/**
 * 巡检周期
 */
public enum InspectionCycle {
    DAY("每天"), WEEK("每周"), MONTH("每月");

    public final String mName;

    InspectionCycle(String name) {
        mName = name;
    }
}
