/*
 * Group list for task type 2, built through withArgs so initBundleData finds its code argument.
 */
package com.dornemex.re.housekeeper.improve.offline_task.view.fragment;

/**
 * 设备维保任务的分组
 */
public class MainGroupFragment extends GroupFragment {

    public static MainGroupFragment newInstance(String code, String imgPath, String address) {
        return withArgs(new MainGroupFragment(), code, imgPath, address);
    }

    @Override
    protected int taskType() {
        return 2;
    }
}
