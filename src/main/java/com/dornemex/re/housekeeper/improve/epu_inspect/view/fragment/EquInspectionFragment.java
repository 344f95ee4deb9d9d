/*
 * Record list fixed to type 1 (inspection records); newInstance puts the equipment ID into the
 * fragment arguments.
 */
package com.dornemex.re.housekeeper.improve.epu_inspect.view.fragment;

/**
 * 设备的巡检记录
 */
public class EquInspectionFragment extends EquRecordFragment {

    public static EquInspectionFragment newInstance(String equID) {
        return withEquID(new EquInspectionFragment(), equID);
    }

    @Override
    protected int recordType() {
        return 1;
    }
}
