/*
 * Shared navigation entry: enterMain opens ScanGroupActivity as the main page.
 */
package com.dornemex.re.housekeeper.improve.common;

import android.content.Context;

import com.dornemex.re.housekeeper.improve.offline_task.view.activity.ScanGroupActivity;

/**
 * 页面跳转的公共入口
 */
public class GlobalManager {

    /** 进入主页（今日任务） */
    public static void enterMain(Context context) {
        ScanGroupActivity.show(context);
    }
}
