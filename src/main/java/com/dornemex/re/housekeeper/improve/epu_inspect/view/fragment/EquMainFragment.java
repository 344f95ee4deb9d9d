/*
 * Record list fixed to type 2 (maintenance records); newInstance puts the equipment ID into the
 * fragment arguments.
 */
package com.dornemex.re.housekeeper.improve.epu_inspect.view.fragment;

/**
 * 设备的维保记录
 */
public class EquMainFragment extends EquRecordFragment {

    public static EquMainFragment newInstance(String equID) {
        return withEquID(new EquMainFragment(), equID);
    }

    @Override
    protected int recordType() {
        return 2;
    }
}
