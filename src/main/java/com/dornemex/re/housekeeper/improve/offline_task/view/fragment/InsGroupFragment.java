/*
 * Group list for task type 1, built through withArgs so initBundleData finds its code argument.
 */
package com.dornemex.re.housekeeper.improve.offline_task.view.fragment;

/**
 * 设备巡检任务的分组
 */
public class InsGroupFragment extends GroupFragment {

    public static InsGroupFragment newInstance(String code, String imgPath, String address) {
        return withArgs(new InsGroupFragment(), code, imgPath, address);
    }

    @Override
    protected int taskType() {
        return 1;
    }
}
