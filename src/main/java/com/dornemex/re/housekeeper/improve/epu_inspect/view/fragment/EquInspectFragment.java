/*
 * Record list fixed to type 3 (patrol records); newInstance puts the equipment ID into the
 * fragment arguments.
 */
package com.dornemex.re.housekeeper.improve.epu_inspect.view.fragment;

/**
 * 设备的巡查记录
 */
public class EquInspectFragment extends EquRecordFragment {

    public static EquInspectFragment newInstance(String equID) {
        return withEquID(new EquInspectFragment(), equID);
    }

    @Override
    protected int recordType() {
        return 3;
    }
}
